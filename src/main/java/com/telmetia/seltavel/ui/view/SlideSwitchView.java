/*
 * A Switch that reports state changes to its own listener by hooking setChecked.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置页的开关，开关状态改变时回调 OnSwitchChangedListener
 */
public class SlideSwitchView extends Switch {

	private OnSwitchChangedListener mListener;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 点击、拖动和代码设置都经过这里；状态改变时回调
	 */
	@Override
	public void setChecked(boolean checked) {
		// Compared before super.setChecked, since afterwards isChecked already equals checked;
		// setting the same state again fires no callback.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && mListener != null) {
			mListener.onSwitchChange(this, checked);
		}
	}
}
