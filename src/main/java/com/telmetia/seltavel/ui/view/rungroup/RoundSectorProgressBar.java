/*
 * Fills both the background and the progress shapes instead of stroking them, and counts progress
 * out of 63 rather than as a percentage.
 */
package com.telmetia.seltavel.ui.view.rungroup;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 扇形进度条：实心扇形随进度张开，满格为 63
 */
public class RoundSectorProgressBar extends RoundProgressBar {

	public RoundSectorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		max = 63;
		bgPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStyle(Paint.Style.FILL);
	}
}
