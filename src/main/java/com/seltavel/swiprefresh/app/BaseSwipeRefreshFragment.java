/*
 * Fragment base whose view is the refresh layout a subclass builds in createSwipeRefreshLayout.
 * onCreateView stores that layout in mSwipeRefresh and makes the fragment its refresh listener, so
 * subclasses implement onRefresh.
 */
package com.seltavel.swiprefresh.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新Fragment的基类: its view is the refresh layout createSwipeRefreshLayout() makes.
 */
public abstract class BaseSwipeRefreshFragment<T extends SwipeRefreshLayout> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreateView runs, and replaced with a new layout each time the view is created.
     */
    protected T mSwipeRefresh;

    public abstract T createSwipeRefreshLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefresh = createSwipeRefreshLayout();
        mSwipeRefresh.setOnRefreshListener(this);
        return mSwipeRefresh;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefresh;
    }
}
