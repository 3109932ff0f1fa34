/*
 * Arc progress bar whose progress paint carries a green-to-red sweep gradient, rebuilt whenever
 * the view size changes.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

/**
 * 渐变色的圆弧进度条，进度为百分比
 */
public class ColorArcProgressBar extends ArcProgressBar {

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentValues(int values) {
		setProgress(values);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 从弧的起点开始由绿渐变到黄再到红
		SweepGradient gradient = new SweepGradient(w / 2f, h / 2f,
				new int[] { Color.GREEN, Color.YELLOW, Color.RED }, new float[] { 0f, 0.4f, sweepAngle / 360f });
		Matrix matrix = new Matrix();
		matrix.setRotate(startAngle, w / 2f, h / 2f);
		gradient.setLocalMatrix(matrix);
		progressPaint.setShader(gradient);
	}
}
