/*
 * A full-ring arc progress bar that can also animate its progress from 0 up to a target. Only one
 * animator is kept, and each new run cancels the last one, so two animators never feed setProgress
 * at once.
 */
package com.telmetia.seltavel.ui.view.rungroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.telmetia.seltavel.ui.view.ArcProgressBar;

/**
 * 圆环进度条，进度为百分比，可从 0 动画走到目标进度
 */
public class RoundProgressBar extends ArcProgressBar {

	private ValueAnimator animator;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		startAngle = -90;
		sweepAngle = 360;
	}

	public void setCricleProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	/**
	 * 从 0 走到 progress，每走一格用 period 毫秒
	 */
	public void setAanimationProgress(int progress, int period) {
		cancelAnimation();
		animator = ValueAnimator.ofInt(0, progress);
		// Linear timing makes each unit take period ms: progress 75 with period 20 runs 1500 ms.
		// The long cast keeps the product from overflowing int.
		animator.setDuration((long) Math.abs(progress) * period);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
