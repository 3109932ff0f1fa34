/*
 * A PickerView whose offset sets how many rows show on each side and shifts the index it reports.
 * Selection through setSeletion or a drag reaches onSelected via performSelect.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 滚轮选择器：选中项上下各显示 offset 行；回调的位置是列表位置加 offset
 */
public class WheelView1 extends PickerView {

	private int offset;
	private OnWheelViewListener onWheelViewListener;

	public WheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		// The same value sets the number of rows shown above and below the selection.
		mHalfCount = offset;
	}

	public void setItems(List<String> items) {
		// Starts at the first item without calling back.
		setData(items, 0);
	}

	public void setSeletion(int position) {
		select(position);
	}

	@Override
	protected void performSelect(int index, String text) {
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(index + offset, text);
		}
	}
}
