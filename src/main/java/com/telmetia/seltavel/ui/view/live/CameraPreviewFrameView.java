/*
 * Turns raw touches on the preview into two callbacks, a single tap and a zoom value. onTouchEvent
 * feeds every event to the scale detector first, and to the tap detector only while no pinch is in
 * progress, so a pinch never also fires a tap. The pinch factor builds up in mScale between
 * gestures.
 */
package com.telmetia.seltavel.ui.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 推流的相机预览区：把单击和双指缩放交给 Listener。
 * 缩放值是各次缩放累计的比例减 1，限制在 0 到 1 之间，0 表示不放大。
 */
public class CameraPreviewFrameView extends View {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    /**
     * Running scale, kept in 1..2, so a new pinch continues from where the last one stopped.
     */
    private float mScale = 1f;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: mScale 1.5 and factor 1.6 give 2.4, which clamps to 2, so the listener
                // gets 1; pinching in below 1 reports 0.
                mScale = Math.max(1f, Math.min(2f, mScale * detector.getScaleFactor()));
                if (mListener != null) {
                    mListener.onZoomValueChanged(mScale - 1f);
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 单击只在非缩放时处理
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true claims the whole gesture; without it, later MOVE and UP events would not
        // arrive and neither detector could finish.
        return true;
    }
}
