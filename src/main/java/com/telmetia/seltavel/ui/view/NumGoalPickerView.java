/*
 * A plain PickerView subclass that adds no behavior; scrolling and selection come from PickerView.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑前目标的数值选择器
 */
public class NumGoalPickerView extends PickerView {

	public NumGoalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
