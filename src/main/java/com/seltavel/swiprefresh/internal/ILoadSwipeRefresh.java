package com.seltavel.swiprefresh.internal;

import com.seltavel.swiprefresh.SwipeRefreshAdapterView;

public interface ILoadSwipeRefresh {

	void setOnListLoadListener(SwipeRefreshAdapterView.OnListLoadListener listener);

	/**
	 * Gets a value indicating whether to loadData items.
	 *
	 * @return true if loading items more; otherwise, false.
	 */
	boolean isLoading();

	/**
	 * Sets a value indicating whether to loadData items.
	 *
	 * @param loading value
	 */
	void setLoading(boolean loading);

	void setLoadLayoutResource(int resId);

	/**
	 * Gets the loadLayout configuration.
	 */
	LoadConfig getLoadConfig();

	/**
	 * Load data in the next page.
	 */
	void loadData();

	/**
	 * Sets whether enable the loadLayout.
	 *
	 * @param enabledLoad The flag.
	 */
	void setEnabledLoad(boolean enabledLoad);

	void setLoadCompleted(boolean isLoadCompleted);

	void setLoadAnimator(boolean enabledLoadAnim);

	/**
	 * Gets whether enabled the loadLayout.
	 */
	boolean isEnabledLoad();
}
