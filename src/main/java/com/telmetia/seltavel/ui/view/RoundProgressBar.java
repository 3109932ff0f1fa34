/*
 * Adds nothing to rungroup.RoundProgressBar, which shares this simple name, so the extends clause
 * is fully qualified.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑步首页周目标的圆环进度条
 */
public class RoundProgressBar extends com.telmetia.seltavel.ui.view.rungroup.RoundProgressBar {

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
