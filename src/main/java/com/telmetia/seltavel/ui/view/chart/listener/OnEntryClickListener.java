/*
 * Callback for a tap on a chart entry: set index, entry index and Rect.
 */
package com.telmetia.seltavel.ui.view.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
	public void onClick(int setIndex, int entryIndex, Rect rect);
}
