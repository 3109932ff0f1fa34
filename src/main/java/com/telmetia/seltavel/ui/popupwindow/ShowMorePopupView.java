/*
 * Popup menu with share, delete and report entries that all report to one caller-supplied click
 * listener. The menu size is kept in dp in w and h and converted to pixels with Util.dip2px when
 * it is applied. The isMine flag decides whether the delete entry and its divider appear, and the
 * height shrinks to match. A touch on the content root closes the popup.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

/**
 * 显示更多（分享／删除／举报）PopupWindow
 * 
 */
public class ShowMorePopupView extends PopupWindow {

	private View mMenuView;
	TextView mShare;
	TextView mDelete;
	TextView mReport;
	ImageView mShareCl;
	ImageView mDeleteCl;
	/**
	 * Width and height in dp, before conversion with Util.dip2px; h drops to 56 when the delete
	 * entry is hidden.
	 */
	int w = 120;
	int h = 120;

	public ShowMorePopupView(Activity context, View.OnClickListener itemsOnClick, boolean isMine) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.more_popup, null);
		mShare = (TextView) mMenuView.findViewById(R.id.more_share);
		mDelete = (TextView) mMenuView.findViewById(R.id.more_delete);
		mReport = (TextView) mMenuView.findViewById(R.id.more_report);
		mShareCl = (ImageView) mMenuView.findViewById(R.id.share_cl);
		mDeleteCl = (ImageView) mMenuView.findViewById(R.id.delete_cl);
		// For an item that is not the user's own, the delete entry and its divider are hidden and
		// the popup is shortened to fit only the remaining entry.
		if (!isMine) {
			mDelete.setVisibility(View.GONE);
			mDeleteCl.setVisibility(View.GONE);
			h = 56;
		}
		// The share entry and its divider are hidden whatever isMine is.
		mShare.setVisibility(View.GONE);
		mShareCl.setVisibility(View.GONE);

		// 设置按钮监听
		mShare.setOnClickListener(itemsOnClick);
		// The caller's listener tells the entries apart by view id.
		mDelete.setOnClickListener(itemsOnClick);
		mReport.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(Util.dip2px(context, w));
		// 设置弹出窗体的高
		this.setHeight(Util.dip2px(context, h));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.cricleBottomAnimation);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(null);

		this.setOutsideTouchable(true);

		// mMenuView添加OnTouchListener监听，触摸即销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Any touch that reaches the content root closes the popup and is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

}
