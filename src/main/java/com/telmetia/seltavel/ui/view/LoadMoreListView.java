/*
 * A paging ListView: it tracks scroll positions, and when scrolling stops with the last item in
 * view it shows a footer and asks its OnLoadMore for more. Further requests are blocked until the
 * owner calls onLoadComplete.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telmetia.seltavel.R;

/**
 * 滑到底部时加载更多的ListView: the list stops with its last row shown, the footer appears and
 * OnLoadMore.loadMore() runs once until onLoadComplete() is called.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private View footer;
    private OnLoadMore onLoadMore;
    /**
     * True from the loadMore call until onLoadComplete or setIsLoading(false); while true,
     * reaching the end does nothing.
     */
    private boolean isLoading;
    private int lastItem;
    private int totalItem;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = View.inflate(context, R.layout.load_more_footer, null);
        footer.setVisibility(View.GONE);
        // Passing false makes the footer unselectable; as a list item it is counted in
        // totalItemCount.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    public OnLoadMore getOnLoadMore() {
        return onLoadMore;
    }

    public View getFooter() {
        return footer;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /** 加载完成: hides the footer so the next scroll to the end loads again. */
    public void onLoadComplete() {
        isLoading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once the scroll comes to rest. For example, 20 rows plus the footer give
        // totalItem 21, and first visible 15 with 6 visible give lastItem 21, so loading starts.
        if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE
                && !isLoading && onLoadMore != null) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index just past the last visible item, compared with the total when scrolling stops.
        lastItem = firstVisibleItem + visibleItemCount;
        totalItem = totalItemCount;
    }
}
