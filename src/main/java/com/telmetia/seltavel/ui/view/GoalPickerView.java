/*
 * A PickerView whose selection can be changed from code after setData; setSelected moves it and
 * fires the select callback.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 目标设置的选择器，可在设置数据后改选中项
 */
public class GoalPickerView extends PickerView {

	public GoalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 选中第 selected 项，并回调选中文字
	 */
	public void setSelected(int selected) {
		select(selected);
	}
}
