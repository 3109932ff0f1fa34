/*
 * View that draws a grey track arc, a progress arc over it and an optional centred label. The
 * setters store a value and call invalidate, and onDraw recomputes the oval from the current size.
 * Its protected paints and angles let subclasses restyle the arc.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆弧进度条：灰色底弧上画进度弧，中间可显示一行说明文字。
 * 满进度为 max（默认 100），超过按满画。
 */
public class ArcProgressBar extends View {

	protected int max = 100;
	/**
	 * Degrees clockwise from 3 o'clock. Starting at 135 and sweeping 270 runs from lower left to
	 * lower right (405, that is 45), leaving a 90 degree gap at the bottom.
	 */
	protected float startAngle = 135;
	protected float sweepAngle = 270;
	protected Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private String progressDesc;

	public ArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels; at density 2 the stroke is 16px.
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(stroke);
		bgPaint.setStrokeCap(Paint.Cap.ROUND);
		bgPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.rgb(0xFF, 0x8C, 0x1A));
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressDesc(String desc) {
		progressDesc = desc;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half a stroke inset keeps the stroke inside the view. With a 16px stroke on a 200px
		// view, the oval spans 8 to 192.
		float inset = progressPaint.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// 实心画笔画扇形，描边画笔画弧
		boolean sector = progressPaint.getStyle() == Paint.Style.FILL;
		canvas.drawArc(oval, startAngle, sweepAngle, sector, bgPaint);
		// Progress is clamped to 0..max and then scaled. With max 100, progress 50 sweeps 135
		// degrees, 150 sweeps the full 270 and -5 draws nothing.
		float done = Math.max(0, Math.min(progress, max)) / (float) max;
		canvas.drawArc(oval, startAngle, sweepAngle * done, sector, progressPaint);
		if (progressDesc != null) {
			// ascent is negative and descent positive, so taking off half their sum centres the
			// glyphs. Ascent -30 and descent 8 give a baseline at height/2 + 11.
			float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(progressDesc, getWidth() / 2f, baseline, textPaint);
		}
	}
}
