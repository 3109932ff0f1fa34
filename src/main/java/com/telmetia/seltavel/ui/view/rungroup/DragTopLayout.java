/*
 * Takes its first inflated child as the panel and its second as the content, and lays both out
 * from contentTop, the content's top edge. A ViewDragHelper captures only the content. As the
 * content moves, the callback stores contentTop, moves the panel so its bottom stays on the
 * content's top, reports the ratio and derives the state. On release the content settles at 0 or
 * at the panel height, driven frame by frame through computeScroll, and toggleTopView animates the
 * same way. The two views are only picked up in onFinishInflate.
 */
package com.telmetia.seltavel.ui.view.rungroup;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可拖动顶部面板的布局, holding two children: the top panel and the content below it. Dragging
 * the content up slides the panel away (COLLAPSED), dragging it down brings the panel back
 * (EXPANDED). Drags are taken only in touch mode; otherwise they go to the content.
 */
public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED, SLIDING
    }

    public interface PanelListener {
        void onPanelStateChanged(PanelState panelState);

        void onSliding(float ratio);

        /** The content was let go while pulled below the panel (over drag only). */
        void onRefresh();
    }

    private final ViewDragHelper dragHelper;
    private View topView;
    private View contentView;
    private int topHeight;
    /**
     * Content top in px: 0 when collapsed, topHeight when expanded, and up to the layout height
     * with over drag.
     */
    private int contentTop;
    /**
     * Starts EXPANDED, so the first layout puts the content below the panel.
     */
    private PanelState state = PanelState.EXPANDED;
    private PanelListener listener;
    private boolean touchMode = true;
    private boolean overDrag = true;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == contentView;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A positive range lets the helper capture drags that start on clickable content
                // and sizes its settle duration.
                return topHeight;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Example: with a 300px panel in a 1000px layout, over drag allows 0..1000;
                // without it, 0..300.
                return Math.max(0, Math.min(top, overDrag ? getHeight() : topHeight));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                contentTop = top;
                // Shifts the panel by the gap between its bottom and the content top: with top 120
                // and panel bottom 300, it moves 180 up.
                topView.offsetTopAndBottom(top - topView.getBottom());
                if (listener != null && topHeight > 0) {
                    // The ratio is 0 when collapsed, 1 when expanded, and above 1 during over
                    // drag.
                    listener.onSliding((float) top / topHeight);
                }
                // A top beyond topHeight (over drag) counts as SLIDING.
                updateState(top == 0 ? PanelState.COLLAPSED
                        : top == topHeight ? PanelState.EXPANDED : PanelState.SLIDING);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Refresh is reported before settling, while contentTop still holds the release
                // position.
                if (contentTop > topHeight && listener != null) {
                    listener.onRefresh();
                }
                // Any downward fling expands and any upward one collapses; with no velocity the
                // midpoint decides, so with a 300px panel a release at 151 expands and at 150
                // collapses.
                boolean expand = yvel > 0 || (yvel == 0 && contentTop > topHeight / 2);
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), expand ? topHeight : 0);
                // Starts the settle loop, which computeScroll continues each frame.
                ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
            }
        });
    }

    private void updateState(PanelState newState) {
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onPanelStateChanged(state);
            }
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public DragTopLayout listener(PanelListener listener) {
        this.listener = listener;
        return this;
    }

    public PanelState getState() {
        return state;
    }

    public boolean getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    /** Whether the content may be pulled further down than the panel's height. */
    public void setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
    }

    /** 展开或收起顶部面板. */
    public void toggleTopView() {
        // Any state other than COLLAPSED, SLIDING included, collapses on toggle.
        int target = state == PanelState.COLLAPSED ? topHeight : 0;
        // smoothSlideViewTo returns false when the content is already at the target, so no frame
        // is scheduled.
        if (dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), target)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content always fills the layout, so it covers everything once the panel is gone.
        contentView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        topHeight = topView.getMeasuredHeight();
        // While SLIDING the stored contentTop is kept, so a relayout mid-drag does not jump.
        if (state == PanelState.EXPANDED) {
            contentTop = topHeight;
        } else if (state == PanelState.COLLAPSED) {
            contentTop = 0;
        }
        int width = right - left;
        // The panel sits right above the content, with a negative top when partly hidden.
        topView.layout(0, contentTop - topHeight, width, contentTop);
        contentView.layout(0, contentTop, width, contentTop + contentView.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch mode off nothing is intercepted, and onTouchEvent returns false, so touches
        // reach the children.
        return touchMode && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchMode) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the gesture coming, so the helper sees the whole drag.
        return true;
    }
}
