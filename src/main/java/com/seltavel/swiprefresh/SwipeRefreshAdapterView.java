/*
 * The constructor builds a vertical LinearLayout holding the list from createScrollView, an empty
 * view with the same weight, and the load view, and makes that container the refresh layout's only
 * child. Subclasses forward their list's scroll events to onScrollViewScrolled. That method checks
 * mEnabledLoad, mLoadCompleted, mLoading and the refresh state, then calls loadData if they allow
 * a load. The host answers onListLoad, must call setLoading(false) before the next load can start,
 * and calls setLoadCompleted(true) once nothing is left. The built-in LoadLayout doubles as the
 * LoadConfig handed to callers.
 */
package com.seltavel.swiprefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltavel.swiprefresh.internal.ILoadSwipeRefresh;
import com.seltavel.swiprefresh.internal.ISwipeRefresh;
import com.seltavel.swiprefresh.internal.LoadConfig;

/**
 * 下拉刷新、上拉加载的列表容器: a SwipeRefreshLayout around a scrolling list (T), an empty view
 * in its place while it has no rows, and a load view under it. When the list is scrolled to its
 * end with loading enabled and no refresh running, OnListLoadListener.onListLoad() runs once
 * until setLoading(false); after setLoadCompleted(true) the load view only shows the completed
 * text there.
 */
public abstract class SwipeRefreshAdapterView<T extends View> extends SwipeRefreshLayout
        implements ISwipeRefresh<T>, ILoadSwipeRefresh {

    /**
     * Run by loadData when the list reaches its end. The host loads more rows and must then call
     * setLoading(false), or no further load starts.
     */
    public interface OnListLoadListener {
        void onListLoad();
    }

    private final T mScrollView;
    private final LinearLayout mContainer;
    private final LoadLayout mLoadLayout;
    private View mLoadView;
    private View mEmptyView;
    private OnRefreshListener mOnRefreshListener;
    private OnListLoadListener mOnListLoadListener;
    /**
     * True from loadData until setLoading(false); while it is set, reaching the end starts no new
     * load.
     */
    private boolean mLoading;
    /**
     * Loading starts enabled. setEnabledLoad(false) makes onScrollViewScrolled return at once and
     * hides the load view.
     */
    private boolean mEnabledLoad = true;
    /**
     * Once set, reaching the end only shows the load view with the completed text and starts no
     * load.
     */
    private boolean mLoadCompleted;
    /**
     * When true, each setLoading(true) fades the load view in over 300 ms.
     */
    private boolean mLoadAnimator;

    public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mScrollView = createScrollView(context);
        // Height 0 with weight 1 lets the list take all the height the load view leaves. The empty
        // view gets the same weight but stays GONE until showEmpty(true), so normally only one of
        // the two takes that space.
        mContainer.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        mEmptyView = emptyView;
        mContainer.addView(mEmptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mLoadLayout = new LoadLayout(context);
        // mLoadView starts as the built-in layout. setLoadLayoutResource may replace it, while
        // mLoadLayout always keeps pointing at the built-in one.
        mLoadView = mLoadLayout;
        mLoadView.setVisibility(View.GONE);
        mContainer.addView(mLoadView);
        // The container becomes the refresh layout's only child. canChildScrollUp below therefore
        // asks the list, not the container, whether a pull may start.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Makes the list this view wraps. */
    protected abstract T createScrollView(Context context);

    /** The subclass calls this when its list scrolled: starts a load when the end is reached. */
    protected void onScrollViewScrolled() {
        // canScrollVertically(1) is false when the list cannot move further down. That also holds
        // when all rows fit on screen, so a short list counts as being at its end.
        boolean atEnd = !mScrollView.canScrollVertically(1);
        if (!mEnabledLoad) {
            return;
        }
        // Once completed, the load view follows the scroll: it shows the completed text at the end
        // and is hidden elsewhere, and no load starts.
        if (mLoadCompleted) {
            mLoadView.setVisibility(atEnd ? View.VISIBLE : View.GONE);
        } else if (atEnd && !mLoading && !isRefreshing() && mOnListLoadListener != null
                && mScrollView.getVisibility() == View.VISIBLE) {
            // Repeated scroll callbacks at the end start only one load, because loadData sets
            // mLoading before it calls the listener. A list hidden by the empty view never
            // triggers a load.
            loadData();
        }
    }

    /** Shows the empty view in place of the list, or the list again. */
    protected void showEmpty(boolean empty) {
        // The two views swap visibility, and both use weight 1, so whichever is visible fills the
        // space above the load view.
        mScrollView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout asks this before starting a pull. Asking the list lets a refresh
        // start only when the list is scrolled to its top, even though the container is the direct
        // child.
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener l) {
        // Kept so that autoRefresh can call the listener itself, because setRefreshing(true) shows
        // the spinner without notifying the listener.
        mOnRefreshListener = l;
        super.setOnRefreshListener(l);
    }

    @Override
    public void autoRefresh() {
        // Shows the spinner, then calls the listener directly, as a user's pull would.
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void autoRefresh(boolean isNotify, int progresssViewOffsetStart, int progresssViewOffsetEnd, int... colorResIds) {
        // Applies the spinner offsets and colours first. isNotify then chooses between also
        // running the refresh listener and only showing the spinner.
        setProgressViewOffset(false, progresssViewOffsetStart, progresssViewOffsetEnd);
        setColorSchemeResources(colorResIds);
        if (isNotify) {
            autoRefresh();
        } else {
            setRefreshing(true);
        }
    }

    @Override
    public void autoRefresh(int... colorResIds) {
        setColorSchemeResources(colorResIds);
        autoRefresh();
    }

    @Override
    public T getScrollView() {
        return mScrollView;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this;
    }

    @Override
    public void setEmptyView(View emptyView) {
        // The new empty view takes the old one's slot, visibility and weight-1 height, so
        // showEmpty keeps working on it.
        int index = mContainer.indexOfChild(mEmptyView);
        emptyView.setVisibility(mEmptyView.getVisibility());
        mContainer.removeView(mEmptyView);
        mEmptyView = emptyView;
        mContainer.addView(emptyView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Casts the empty view to TextView, so this works only while the empty view is the built-in
     * one or another TextView. Any other view makes it throw ClassCastException.
     */
    @Override
    public void setEmptyText(CharSequence emptyText) {
        ((TextView) mEmptyView).setText(emptyText);
    }

    @Override
    public void setEmptyText(int resId) {
        ((TextView) mEmptyView).setText(resId);
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void setOnListLoadListener(OnListLoadListener listener) {
        mOnListLoadListener = listener;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void setLoading(boolean loading) {
        // Setting true shows the load view and resets the built-in layout to spinner plus loading
        // text, even in the completed state. Setting false hides the load view whatever that state
        // is.
        mLoading = loading;
        if (loading) {
            mLoadLayout.showLoading(true);
            mLoadView.setVisibility(View.VISIBLE);
            if (mLoadAnimator) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(300);
                mLoadView.startAnimation(fadeIn);
            }
        } else {
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadLayoutResource(int resId) {
        // The inflated view replaces the current load view at the same position and starts GONE.
        // setLoading and setEnabledLoad then toggle it, but text and spinner changes still go only
        // to the built-in layout.
        int index = mContainer.indexOfChild(mLoadView);
        mContainer.removeView(mLoadView);
        // The container is passed only to build layout params; the view is added explicitly at the
        // saved index.
        mLoadView = LayoutInflater.from(getContext()).inflate(resId, mContainer, false);
        mLoadView.setVisibility(View.GONE);
        mContainer.addView(mLoadView, index);
    }

    /** The settings of the built-in load view (the one used until setLoadLayoutResource). */
    @Override
    public LoadConfig getLoadConfig() {
        return mLoadLayout;
    }

    @Override
    public void loadData() {
        // mLoading is set before the listener runs, so a scroll event raised during onListLoad
        // cannot start a second load. Calling this directly requires a listener to be set, because
        // it is called without a null check.
        setLoading(true);
        mOnListLoadListener.onListLoad();
    }

    @Override
    public void setEnabledLoad(boolean enabledLoad) {
        mEnabledLoad = enabledLoad;
        // Disabling hides the load view at once; after enabling, nothing shows until the next
        // scroll reaches the end.
        if (!enabledLoad) {
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadCompleted(boolean isLoadCompleted) {
        mLoadCompleted = isLoadCompleted;
        // Only switches the built-in layout between spinner with loading text and the completed
        // text. The load view's visibility changes on the next scroll or setLoading call.
        mLoadLayout.showLoading(!isLoadCompleted);
    }

    @Override
    public void setLoadAnimator(boolean enabledLoadAnim) {
        mLoadAnimator = enabledLoadAnim;
    }

    @Override
    public boolean isEnabledLoad() {
        return mEnabledLoad;
    }

    /** 加载视图: a progress bar and a text, "加载中..." while loading, the completed text after. */
    private static class LoadLayout extends LinearLayout implements LoadConfig {

        private final ProgressBar mProgressBar;
        private final TextView mTextView;
        private String mLoadText = "加载中...";
        private String mLoadCompletedText = "没有更多了";

        LoadLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 8 dp converted to pixels gives the padding on every side, and the progress bar is a
            // square three times that size. At density 2, for example, that is 16 px of padding
            // and a 48 px bar.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            mProgressBar = new ProgressBar(context);
            addView(mProgressBar, new LayoutParams(padding * 3, padding * 3));
            mTextView = new TextView(context);
            mTextView.setTextColor(Color.DKGRAY);
            mTextView.setPadding(padding, 0, 0, 0);
            addView(mTextView);
            // Starts in the loading state, with the progress bar shown and mLoadText set.
            showLoading(true);
        }

        void showLoading(boolean loading) {
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            mTextView.setText(loading ? mLoadText : mLoadCompletedText);
        }

        @Override
        public void setLoadTextSize(float sp) {
            mTextView.setTextSize(sp);
        }

        @Override
        public void setLoadTextColor(int color) {
            mTextView.setTextColor(color);
        }

        @Override
        public void setLoadText(String loadText) {
            mLoadText = loadText;
            // The progress bar's visibility tells which state is on screen. A new loading text
            // therefore appears at once only while loading; otherwise it is kept for the next
            // showLoading(true).
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mTextView.setText(loadText);
            }
        }

        @Override
        public void setLoadCompletedText(String loadCompletedText) {
            mLoadCompletedText = loadCompletedText;
            // Likewise, the completed text appears at once only while the progress bar is hidden.
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mTextView.setText(loadCompletedText);
            }
        }

        @Override
        public void setLoadViewHeight(int height) {
            // Relies on the layout params this view got when the outer constructor added it to the
            // container.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }

        @Override
        public void setLoadViewBackgroundColor(int color) {
            setBackgroundColor(color);
        }

        @Override
        public void setLoadViewBackgroundResource(int resId) {
            setBackgroundResource(resId);
        }

        @Override
        public void setIndeterminateDrawable(Drawable drawable) {
            mProgressBar.setIndeterminateDrawable(drawable);
        }

        @Override
        public void setProgressBarVisibility(int visibility) {
            mProgressBar.setVisibility(visibility);
        }
    }
}
