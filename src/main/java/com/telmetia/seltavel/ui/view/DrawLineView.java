/*
 * View that draws one polyline through given points in a given colour, replacing the previous line
 * on each call.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telmetia.seltavel.bean.PointsXY;

import java.util.List;

/**
 * 在水印上画跑步轨迹，点已换算成本视图内的坐标
 */
public class DrawLineView extends View {

	private Path mPath = new Path();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 按顺序连线，color 为轨迹颜色
	 */
	public void addPoints(List<PointsXY> points, int color) {
		// Cleared first, so each call replaces the line; an empty list leaves nothing to draw.
		mPath.reset();
		for (int i = 0; i < points.size(); i++) {
			PointsXY point = points.get(i);
			// The first point starts the path without drawing; each later point adds a segment.
			if (i == 0) {
				mPath.moveTo(point.getPointX(), point.getPointY());
			} else {
				mPath.lineTo(point.getPointX(), point.getPointY());
			}
		}
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}
}
