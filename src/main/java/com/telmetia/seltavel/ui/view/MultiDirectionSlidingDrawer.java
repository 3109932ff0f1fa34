/*
 * An animated drawer: each open or close runs one ValueAnimator from the current offset to 0 or 1,
 * and every child is shifted down by offset times the view height on each frame and after each
 * layout. A new slide cancels the running one and starts from where it stopped. Only a slide that
 * finishes uncancelled reports onScrollEnded and then opened or closed.
 */
package com.telmetia.seltavel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 抽屉: open() slides the content up into the drawer's area and close() slides it down out of
 * it. The scroll listener hears the start and end of each slide; isOpened() still gives the old
 * state at onScrollStarted.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    /**
     * The length of one slide in milliseconds; a slide that starts part-way still takes this long.
     */
    private static final long DURATION = 250;

    private OnDrawerOpenListener onDrawerOpenListener;
    private OnDrawerCloseListener onDrawerCloseListener;
    private OnDrawerScrollListener onDrawerScrollListener;
    private boolean opened;
    /** 0 = open, 1 = closed (fraction of the drawer's height the content is moved down). */
    private float offset = 1f;
    private ValueAnimator animator;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        this.onDrawerOpenListener = onDrawerOpenListener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        this.onDrawerCloseListener = onDrawerCloseListener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
        this.onDrawerScrollListener = onDrawerScrollListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        slide(true);
    }

    public void close() {
        slide(false);
    }

    private void slide(final boolean open) {
        // Cancelling marks the old slide as cancelled, so its end callbacks stay silent.
        if (animator != null) {
            animator.cancel();
        }
        if (onDrawerScrollListener != null) {
            onDrawerScrollListener.onScrollStarted();
        }
        // Set at the start of the slide, so it reports the target state while the animation runs.
        opened = open;
        // Starting from the current offset lets a reversal continue smoothly; for example, closing
        // at offset 0.4 animates from 0.4 to 1.
        animator = ValueAnimator.ofFloat(offset, open ? 0f : 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A per-slide flag: ValueAnimator.cancel also calls onAnimationEnd after
            // onAnimationCancel, and this flag keeps a superseded slide from reporting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (onDrawerScrollListener != null) {
                    onDrawerScrollListener.onScrollEnded();
                }
                if (open && onDrawerOpenListener != null) {
                    onDrawerOpenListener.onDrawerOpened();
                } else if (!open && onDrawerCloseListener != null) {
                    onDrawerCloseListener.onDrawerClosed();
                }
            }
        });
        animator.start();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            // For example, a height of 600 and an offset of 0.5 move each child down 300 px; at 1
            // the children sit one full height lower.
            getChildAt(i).setTranslationY(offset * getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the translation after layout so the children keep the current offset at the
        // new height; before any slide the offset is 1, so the drawer starts closed.
        applyOffset();
    }
}
