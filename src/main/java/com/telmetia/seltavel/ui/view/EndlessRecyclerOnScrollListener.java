/*
 * Scroll listener that asks for the next page once the list's end is visible. loading blocks
 * further requests until the item count rises above the count recorded after the last load. Each
 * trigger increments currentPage before passing it to onLoadMore.
 */
package com.telmetia.seltavel.ui.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滑到底部时加载下一页: calls onLoadMore with the next page number once the last
 * row comes into view, and again only after the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;
    private int previousTotal = 0;
    /**
     * Starts true, so nothing is requested until the first items arrive.
     */
    private boolean loading = true;
    /**
     * Page 1 is taken as already loaded, so the first request asks for 2.
     */
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        // A rise in item count, for example from 20 to 40, marks the last load as done and records
        // 40.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 20 items and 5 on screen, this fires once the first visible position is 15 or more,
        // that is when the last row shows.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem) {
            currentPage++;
            onLoadMore(currentPage);
            // Set after the call, and it stays set until the count grows past previousTotal.
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
