/*
 * Base for tab pages whose list scrolling is reported to a host through a ScrollTabHolder that the
 * host hands in.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.telmetia.seltavel.ui.interfaces.ScrollTabHolder;

/**
 * 打卡标签页的基类：列表滚动时通过mScrollTabHolder通知宿主同步头部，宿主切页时调用adjustScroll
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    /**
     * Null until the host calls setScrollTabHolder, so subclasses must check it before reporting.
     */
    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
            int pagePosition) {
        // 由宿主实现
    }
}
