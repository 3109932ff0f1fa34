package com.seltavel.swiprefresh.app;

import com.seltavel.swiprefresh.SwipeRefreshAdapterView;

import android.widget.AbsListView;

/**
 * 列表（AbsListView）下拉刷新Fragment的基类.
 */
public abstract class SwipeRefreshAbsListFragment<T extends SwipeRefreshAdapterView<? extends AbsListView>>
        extends SwipeRefreshAdapterFragment<T> {
}
