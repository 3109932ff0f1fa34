package com.telmetia.seltavel.ui.view.observablescrollview;

/**
 * 滚动回调, for views that report their scroll position.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     the current scroll position in pixels from the top of the content
     * @param firstScroll true for the first call after a touch began
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
