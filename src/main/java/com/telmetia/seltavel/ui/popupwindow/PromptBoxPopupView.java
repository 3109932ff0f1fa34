/*
 * Small focusable popup that shows a message, is sized in dp by the caller, and dismisses itself
 * when its content is tapped or a touch lands outside it.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

public class PromptBoxPopupView extends PopupWindow {

	private View mMenuView;
	TextView textview;

	/**
	 * Height comes before width in the parameters, and both are converted from dp to pixels.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PromptBoxPopupView(Context context, String str, int height, int width) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.promptbox_popup, null);
		textview = (TextView) mMenuView.findViewById(R.id.text);
		textview.setText(str);
		this.setContentView(mMenuView);
		this.setWidth(Util.dip2px(context, width));
		this.setHeight(Util.dip2px(context, height));
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.cricleBottomAnimation);
		// The transparent background together with setOutsideTouchable lets touches outside the
		// popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(true);
		mMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Replaces the content view's background with the given resource.
	 */
	public void setBackground(int res) {
		mMenuView.setBackgroundResource(res);
	}
}
