/*
 * Wrap-content popup that offers four ranking types (self, joined, location, all), each reporting
 * to one caller-supplied click listener. The window uses a grey rounded-corner drawable as its
 * background. A touch released above the rank_type_layout section of the content closes it.
 */
package com.telmetia.seltavel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;

/**
 * 显示排行榜类型 PopupWindow
 * 
 */
public class ShowRankTypePopupView extends PopupWindow {

	TextView oneSelf;
	TextView join;
	TextView location;
	TextView all;

	private View mMenuView;

	/**
	 * The caller tells the four choices apart by view id in its listener.
	 */
	public ShowRankTypePopupView(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.rank_type_popup, null);
		oneSelf = (TextView) mMenuView.findViewById(R.id.oneSelf);
		join = (TextView) mMenuView.findViewById(R.id.join);
		location = (TextView) mMenuView.findViewById(R.id.location);
		all = (TextView) mMenuView.findViewById(R.id.all);

		// 设置按钮监听
		oneSelf.setOnClickListener(itemsOnClick);
		join.setOnClickListener(itemsOnClick);
		location.setOnClickListener(itemsOnClick);
		all.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体的背景
		Drawable drawable = context.getResources().getDrawable(R.drawable.round_corner_btn_gray);
		this.setBackgroundDrawable(drawable);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.cricleBottomAnimation);

		// A tap outside the popup window also closes it.
		this.setOutsideTouchable(true);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The window closes only on ACTION_UP with y above the top of rank_type_layout,
				// e.g. top 80 and release at y 50 closes it, while release at y 120 leaves it
				// open. Returning true consumes every event that reaches the root.
				int height = mMenuView.findViewById(R.id.rank_type_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
