/*
 * Bottom sheet with camera and album options that forward clicks to the caller's listener, plus a
 * cancel option that only dismisses. It fills the screen width, slides in with the AnimBottom
 * style, and dims behind itself. A touch released above the inner pop_layout also closes it.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;

public class ProfileSetBgPopupView extends PopupWindow {

	Activity context;
	private View mMenuView;
	private TextView cameraView;
	private TextView albumView;
	private TextView cancelView;

	public ProfileSetBgPopupView(Activity context, View.OnClickListener listener) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.profile_top_bg_popup, null);
		initView(mMenuView, listener);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// This background is half-transparent black and covers the area above the sheet.
		ColorDrawable dw = new ColorDrawable(0x7F000000);
		this.setBackgroundDrawable(dw);
		// All touches on the root are consumed. Only an ACTION_UP above the top of pop_layout
		// dismisses the popup.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * The camera and album rows share the caller's listener, so that listener tells them apart by
	 * view id. Cancel is handled here and only dismisses.
	 */
	private void initView(View view, View.OnClickListener listener) {
		cameraView = (TextView) view.findViewById(R.id.camera);
		albumView = (TextView) view.findViewById(R.id.album);
		cancelView = (TextView) view.findViewById(R.id.cancel);
		cameraView.setOnClickListener(listener);
		albumView.setOnClickListener(listener);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
