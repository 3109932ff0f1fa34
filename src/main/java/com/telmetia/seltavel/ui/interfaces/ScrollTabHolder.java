/*
 * Contract for objects that adjust to a given scroll height and receive list scroll events tagged
 * with the pager page they came from.
 */
package com.telmetia.seltavel.ui.interfaces;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	public void adjustScroll(int scrollHeight);
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition);

}
