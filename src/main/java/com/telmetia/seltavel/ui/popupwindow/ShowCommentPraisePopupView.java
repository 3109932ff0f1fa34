/*
 * Popup with a praise action and a comment action, placed just to the left of an anchor view and
 * centred vertically on it. The caller passes one click listener for both actions, the popup size
 * in pixels, and whether the item is already liked, which picks the praise label. setText can
 * change that label later. show computes the screen position from the anchor's on-screen location
 * and the popup's own size.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;

/**
 * 显示评论／赞 PopupWindow
 * 
 */
public class ShowCommentPraisePopupView extends PopupWindow {

	LinearLayout mPraise;
	LinearLayout mComment;
	TextView mPraise_tv;

	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];

	private View mMenuView;

	/**
	 * w and h go straight to setWidth and setHeight as pixels, and show depends on them being the
	 * real popup size.
	 */
	public ShowCommentPraisePopupView(Activity context, View.OnClickListener itemsOnClick, int w, int h, boolean isliked) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.comment_praise_popup, null);
		mPraise = (LinearLayout) mMenuView.findViewById(R.id.praise_layout);
		mComment = (LinearLayout) mMenuView.findViewById(R.id.message_layout);
		mPraise_tv = (TextView) mMenuView.findViewById(R.id.praise_num);
		mPraise.setOnClickListener(itemsOnClick);
		mComment.setOnClickListener(itemsOnClick);
		// When the item is already liked, the praise action reads "取消", otherwise "赞".
		if (isliked)
			mPraise_tv.setText("取消");
		else mPraise_tv.setText("赞");
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		this.setTouchable(true);

		// Focusable and outside-touchable, so a tap outside the popup closes it.
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.cricleBottomAnimation);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(null);

		// mMenuView添加OnTouchListener监听，触摸即销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Any touch that reaches the content root closes the popup, and returning true
			// consumes it.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	/**
	 * Replaces the praise label, e.g. after the like state changes while the popup is still held.
	 */
	public void setText(String st) {
		mPraise_tv.setText(st);

	}

	// 显示在锚点视图左侧，垂直居中对齐
	public void show(View c) {
		c.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + c.getWidth(), mLocation[1] + c.getHeight());
		Log.e("", "333  " + this.getHeight());
		Log.e("", "333  " + c.getHeight());
		Log.e("", "333  " + this.getWidth());
		Log.e("", "333  " + mLocation[1]);

		// Places the popup 10 px left of the anchor, centred on the anchor's height: for an anchor
		// at (400, 300) with height 40 and a popup of 200 x 60, x = 400 - 200 - 10 = 190 and y =
		// 300 - (60 - 40) / 2 = 290.
		showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - this.getWidth() - 10, mLocation[1] - (this.getHeight() - c.getHeight()) / 2);

	}

}
