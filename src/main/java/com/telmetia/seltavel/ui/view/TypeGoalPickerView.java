/*
 * A plain PickerView subclass with no added behavior; all drawing, dragging and selecting is
 * inherited.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑前目标的类型选择器
 */
public class TypeGoalPickerView extends PickerView {

	public TypeGoalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
