/*
 * Concrete list fragment base that supplies a SwipeRefreshListView built on the host activity.
 */
package com.seltavel.swiprefresh.app;

import com.seltavel.swiprefresh.SwipeRefreshListView;

public abstract class SwipeRefreshListFragment extends SwipeRefreshAbsListFragment<SwipeRefreshListView>{
	@Override
	public SwipeRefreshListView createSwipeRefreshLayout() {
		return new SwipeRefreshListView(getActivity());
	}
}
