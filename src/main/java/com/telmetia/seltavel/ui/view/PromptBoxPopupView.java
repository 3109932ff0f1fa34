/*
 * Popup that shows a single text message on a transparent window background. It is sized in dp,
 * converted to pixels, and closes when its content is tapped or when a touch lands outside it.
 * setBackground changes the content view's background resource after construction.
 */
package com.telmetia.seltavel.ui.view;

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

/**
 * info窗口
 * 
 */
public class PromptBoxPopupView extends PopupWindow {

	private View mMenuView;
	TextView textview;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PromptBoxPopupView(Context context, String text, int h, int w) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.promptbox_popup, null);
		textview = (TextView)mMenuView.findViewById(R.id.text);
		textview.setText(text);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(Util.dip2px(context, w));
		// 设置弹出窗体的高
		this.setHeight(Util.dip2px(context, h));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		 this.setTouchable(true);
		 setAnimationStyle(R.style.cricleBottomAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// With focus and a transparent background drawable set, a tap outside the popup closes it.
		this.setOutsideTouchable(true);

		// A tap on the message content closes it too.
		mMenuView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();
			}
		});
	}

	/**
	 * Sets the background of the inflated content view, not the window background, which stays
	 * transparent.
	 */
	public void setBackground(int ResID) {
		mMenuView.setBackgroundResource(ResID);
	}
}
