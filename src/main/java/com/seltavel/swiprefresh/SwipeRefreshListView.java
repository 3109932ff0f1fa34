/*
 * ListView form of the refresh-and-load container. It creates a plain ListView and feeds every
 * onScroll callback into onScrollViewScrolled. It also gives the ListView the current empty view,
 * so the ListView's own empty-view handling hides the list while the adapter has no rows.
 */
package com.seltavel.swiprefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的ListView. The ListView itself swaps to the empty view while its adapter is
 * empty.
 */
public class SwipeRefreshListView extends SwipeRefreshAdapterView<ListView> {

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass constructor has built the container, so getEmptyView returns
        // the built-in TextView here.
        getScrollView().setEmptyView(getEmptyView());
        getScrollView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // Only scroll positions matter for loading, so scroll state changes are ignored.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollViewScrolled();
            }
        });
    }

    @Override
    protected ListView createScrollView(Context context) {
        return new ListView(context);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // The ListView must track the new empty view too, or it would keep toggling the one just
        // removed.
        getScrollView().setEmptyView(emptyView);
    }
}
