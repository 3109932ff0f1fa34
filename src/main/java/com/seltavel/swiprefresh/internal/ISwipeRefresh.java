/*
 * Contract for a swipe-to-refresh wrapper around a scrollable view of type T, covering refresh
 * listening and state, programmatic refresh, enabling, and an empty-state view or text.
 */
package com.seltavel.swiprefresh.internal;

import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

public interface ISwipeRefresh<T> {

    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener l);

    void setRefreshing(boolean refreshing);


    void autoRefresh();

    /**
     * The color ids are varargs, so callers may pass none; the offsets are plain ints with no
     * range enforced here.
     */
    void autoRefresh(boolean isNotify, int progresssViewOffsetStart, int progresssViewOffsetEnd,@ColorRes int... colorResIds);

    void autoRefresh(@ColorRes int... colorResIds);

    void setEnabled(boolean enabled);

    T getScrollView();

    SwipeRefreshLayout getSwipeRefreshLayout();

    void setEmptyView(View emptyView);

    void setEmptyText(CharSequence emptyText);

    void setEmptyText(int resId);

    View getEmptyView();

}
