/*
 * RecyclerView form of the refresh-and-load container. Scroll callbacks go to
 * onScrollViewScrolled. An observer on the adapter calls showEmpty whenever the item count may
 * have changed, because RecyclerView has no empty-view handling of its own.
 */
package com.seltavel.swiprefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载的RecyclerView.
 */
public class SwipeRefreshRecyclerView extends SwipeRefreshAdapterView<RecyclerView> {

    private RecyclerView.Adapter mAdapter;

    /**
     * Only events that can change the count are handled. Range changes and moves keep the count,
     * so the observer's default empty methods are enough for them.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Zero items hides the list and shows the empty view; any item brings the list back.
            showEmpty(mAdapter.getItemCount() == 0);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScrollView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrollViewScrolled();
            }
        });
    }

    @Override
    protected RecyclerView createScrollView(Context context) {
        return new RecyclerView(context);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getScrollView().setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the old adapter so its later changes no longer toggle the empty view.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // adapter must be non-null, because it is registered without a check.
        adapter.registerAdapterDataObserver(mDataObserver);
        getScrollView().setAdapter(adapter);
        // Sets the empty state right away, because registering raises no event for the rows the
        // adapter already has.
        mDataObserver.onChanged();
    }
}
