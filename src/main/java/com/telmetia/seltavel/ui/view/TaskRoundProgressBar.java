/*
 * Adds nothing to the imported rungroup RoundProgressBar, not the same-named class in this
 * package.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telmetia.seltavel.ui.view.rungroup.RoundProgressBar;

/**
 * 任务详情里我的完成度圆环，进度为百分比
 */
public class TaskRoundProgressBar extends RoundProgressBar {

	public TaskRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
