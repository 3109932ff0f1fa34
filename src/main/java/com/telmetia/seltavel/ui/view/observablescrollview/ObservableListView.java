/*
 * Registers itself as its own scroll listener, so onScroll and onScrollStateChanged drive both of
 * its features. onScroll records the visible range and estimates scrollY by adding up remembered
 * row heights above the first visible row. dispatchTouchEvent marks where a touch starts and ends,
 * so callbacks learn whether a scroll is the first since the touch, whether a finger is down, and
 * the direction at release. isLoading holds off new load requests until onLoadComplete.
 */
package com.telmetia.seltavel.ui.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可监听滚动位置的ListView: reports its scroll position in pixels to ObservableScrollViewCallbacks,
 * and calls OnLoadMore.loadMore() when it stops with its last row shown and no load is running.
 * The caller owns any load-more footer.
 */
public class ObservableListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private ObservableScrollViewCallbacks callbacks;
    private OnLoadMore onLoadMore;
    private boolean isLoading;
    private int lastItem;
    private int totalItem;
    /** Heights of the rows seen so far, by position, to add up the rows scrolled past. */
    private final SparseIntArray childrenHeights = new SparseIntArray();
    private int scrollY;
    private int downScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableListView(Context context) {
        this(context, null);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call replaces this one and stops both scroll tracking and
        // load-more.
        setOnScrollListener(this);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    /** 正在加载: no load-more starts until onLoadComplete(). */
    public void onLoading() {
        isLoading = true;
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling settles with the last row in view (first + visible count equals the
        // total), e.g. rows 15..19 visible out of 20 gives 20 == 20.
        if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE
                && !isLoading && onLoadMore != null) {
            // Set before loadMore so later idle states do not fire again until the caller calls
            // onLoadComplete.
            isLoading = true;
            onLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        totalItem = totalItemCount;
        // With no children there is no row to measure, so only the range is recorded and scrollY
        // keeps its old value.
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Heights are keyed by adapter position and overwritten whenever a row is seen again.
            childrenHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
        }
        View firstChild = getChildAt(0);
        int skipped = 0;
        for (int position = 0; position < firstVisibleItem; position++) {
            // A row never laid out counts as high as the first visible one.
            skipped += childrenHeights.get(position, firstChild.getHeight());
        }
        // Example: rows 0 and 1 were seen at 100 and 120px, and row 2 is first with top -30, so
        // scrollY = 220 + 30 = 250.
        scrollY = skipped - firstChild.getTop();
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        // Cleared after the first report, so only the first onScroll after ACTION_DOWN passes
        // true.
        firstScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = dragging = true;
                downScrollY = scrollY;
                callbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Compares scrollY at release with its value at touch-down: larger gives UP,
                // smaller DOWN, equal STOP.
                callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                        : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
                break;
            default:
                break;
            }
        }
        // The event always goes on to the list, so normal scrolling is unaffected.
        return super.dispatchTouchEvent(ev);
    }
}
