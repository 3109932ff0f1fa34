/*
 * Abstract fragment base adding load-more paging to a swipe-refresh adapter view; the fragment
 * itself receives list-load callbacks, which do nothing until overridden.
 */
package com.seltavel.swiprefresh.app;

import com.seltavel.swiprefresh.SwipeRefreshAdapterView;

abstract class SwipeRefreshAdapterFragment<T extends SwipeRefreshAdapterView>
		extends BaseSwipeRefreshFragment<T> implements SwipeRefreshAdapterView.OnListLoadListener {

	public final void setEnabledLoad(boolean enabled) {
		// Registers as listener only when enabling; disabling leaves any earlier listener in
		// place.
		if (enabled) {
			mSwipeRefresh.setOnListLoadListener(this);
		}
		mSwipeRefresh.setEnabledLoad(enabled);
	}

	public final void setLoading(boolean isLoading) {
		((SwipeRefreshAdapterView) getSwipeRefreshLayout()).setLoading(isLoading);
	}

	@Override
	public void onListLoad() {
	}
}
