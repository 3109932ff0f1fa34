/*
 * Each addHeart call adds a new colored circle anchored at bottom center. It then animates the
 * circle's translation along a cubic Bézier curve up to the top while fading it out over three
 * seconds, and removes the view when the animation ends. Every heart has its own view, control
 * points and animator, so several can fly at once.
 */
package com.telmetia.seltavel.ui.view.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * 点赞飘心：每颗心从底部中间出发，沿一条随机的贝塞尔曲线飘到顶部，边飘边淡出，飘完移除。
 */
public class PeriscopeLayout extends FrameLayout {

    private static final int[] HEART_COLORS = {0xFFE53935, 0xFFFF9800, 0xFF8E24AA, 0xFF1E88E5, 0xFF43A047};
    private static final int HEART_SIZE_DP = 30;
    private static final long DURATION = 3000;

    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        // Pixel size from 30dp, e.g. 90 at density 3; the cast drops fractions.
        int size = (int) (HEART_SIZE_DP * getResources().getDisplayMetrics().density);
        ShapeDrawable heart = new ShapeDrawable(new OvalShape());
        heart.getPaint().setColor(HEART_COLORS[random.nextInt(HEART_COLORS.length)]);
        final ImageView heartView = new ImageView(getContext());
        heartView.setImageDrawable(heart);
        addView(heartView, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // 以起点为原点的四个控制点：起点、两个随机的中间点、顶部的随机终点
        float halfWidth = getWidth() / 2f;
        // Distance from the bottom-anchored start to the top edge; clamped at 0, so a layout
        // shorter than a heart, or not yet measured, gives no vertical travel.
        float rise = Math.max(0, getHeight() - size);
        // X control points are offsets from center; each random one lies in -halfWidth..halfWidth,
        // so the path can drift across the whole width.
        final float[] xs = {0, randomX(halfWidth), randomX(halfWidth), randomX(halfWidth)};
        // Y control points are spaced evenly up the rise: height 1090 and size 90 give 0, -333.3,
        // -666.7 and -1000, so at t=1 the heart's top reaches the layout's top.
        final float[] ys = {0, -rise / 3, -rise * 2 / 3, -rise};
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                heartView.setTranslationX(bezier(xs, t));
                heartView.setTranslationY(bezier(ys, t));
                // Alpha falls linearly with the animated fraction, from 1 to 0.
                heartView.setAlpha(1f - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end stops finished hearts from piling up as children.
                removeView(heartView);
            }
        });
        animator.start();
    }

    private float randomX(float halfWidth) {
        // nextFloat in [0,1) maps to [-1,1), then scales by half the width.
        return (random.nextFloat() * 2 - 1) * halfWidth;
    }

    /** 三次贝塞尔曲线在 t 处的值 */
    private static float bezier(float[] p, float t) {
        float u = 1 - t;
        // Bernstein form, which returns p[0] at t=0 and p[3] at t=1; at t=0.5 the weights are
        // 0.125, 0.375, 0.375 and 0.125.
        return u * u * u * p[0] + 3 * u * u * t * p[1] + 3 * u * t * t * p[2] + t * t * t * p[3];
    }
}
