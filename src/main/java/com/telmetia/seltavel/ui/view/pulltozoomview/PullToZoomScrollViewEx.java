/*
 * Builds its own single child in the constructor: a vertical LinearLayout whose first row is a
 * FrameLayout header, with content appended below by setScrollContentView. onTouchEvent tracks
 * lastY across moves. While the view is at the top, moves grow the header's layout height by half
 * the finger travel and consume the event. Release or cancel animates the header back to
 * headerHeight over 200ms. The pull does nothing until setHeaderLayoutParams supplies a positive
 * height.
 */
package com.telmetia.seltavel.ui.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView: a header (zoom view behind, header view on top) over the scrolling
 * content. Pulling down while at the top makes the header taller, so the zoom view grows; letting
 * go brings it back to its height.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * ScrollView accepts one direct child, so content is added through setScrollContentView into
     * this container.
     */
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private int headerHeight;
    /**
     * -1 means no earlier touch position; reset on release or cancel.
     */
    private float lastY = -1;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        // Inserting at index 0 draws the zoom view beneath the header container's other children.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView);
    }

    public void setScrollContentView(View contentView) {
        rootContainer.addView(contentView);
    }

    /** Sets the header's size; its height is the one the header returns to. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // A WRAP_CONTENT or MATCH_PARENT height is negative, which leaves headerHeight
        // non-positive and turns the pull-to-zoom off.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Stretches only when an earlier Y is known and the scroll is at the very top.
            if (lastY >= 0 && getScrollY() == 0 && headerHeight > 0) {
                ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
                // Half the finger travel: pulling 80px down adds 40px, and moving up subtracts.
                int height = lp.height + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                // Acts when the new height passes the rest height or the header is still
                // stretched, so moving up shrinks it back to exactly headerHeight before normal
                // scrolling resumes.
                if (height > headerHeight || lp.height > headerHeight) {
                    lp.height = Math.max(headerHeight, height);
                    headerContainer.setLayoutParams(lp);
                    // Returning without super keeps the ScrollView from scrolling while the header
                    // stretches.
                    return true;
                }
            }
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            restoreHeader();
            break;
        default:
            // DOWN and other actions only record the position for the next move.
            lastY = ev.getY();
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void restoreHeader() {
        final ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // There is nothing to animate when zoom is off or the header is not taller than its rest
        // height.
        if (headerHeight <= 0 || lp.height <= headerHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(lp.height, headerHeight).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reassigning the same LayoutParams object asks for a new layout on every frame.
                lp.height = (Integer) animation.getAnimatedValue();
                headerContainer.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
