/*
 * Full-width bottom sheet that lists share targets in a grid, with a cancel button. Boolean flags
 * choose which targets appear: setShareList turns them into ShareClass entries and
 * ShareGridAdapter shows them. The constructor builds the list from the default flags, so flags
 * changed with the setters show only after showShare rebuilds the list. Item taps go to the
 * caller's listener as grid positions, and the cancel button or a release above pop_layout closes
 * the popup.
 */
package com.telmetia.seltavel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.ShareGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明： 1、开启需要的分享和水印功能，默认微信 2、设置监听
 * 
 */
public class ShowSharePopupView extends PopupWindow {

	private View mMenuView;
	GridView shareGrid;
	Button btnCancel;
	ShareGridAdapter mAdapter;
	Activity context;

	/**
	 * Rebuilt from the flags below by setShareList; only WeChat is on by default.
	 */
	List<ShareClass> listShare = new ArrayList<ShareClass>();
	boolean isWatermark = false;
	boolean toQQ = false;
	boolean toWechat = true;
	boolean toWeibo = false;
	boolean toQzone = false;

	public ShowSharePopupView(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popup, null);
		shareGrid = (GridView) mMenuView.findViewById(R.id.shareGrid);
		btnCancel = (Button) mMenuView.findViewById(R.id.cancel);
		// 设置Adapter
		mAdapter = new ShareGridAdapter(context);
		// The list is built here from the default flags, before any setter can run.
		setShareList(context);
		mAdapter.addList(listShare);
		shareGrid.setAdapter(mAdapter);
		// 设置按钮监听
		shareGrid.setOnItemClickListener(itemsOnClick);
		// 设置点击监听
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0ffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The window closes on ACTION_UP when the release point is above the top of
				// pop_layout, i.e. on the translucent strip above the sheet.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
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

	/**
	 * Call this after changing flags: it empties the adapter, rebuilds the list from the current
	 * flags and refreshes the grid.
	 */
	public void showShare() {
		mAdapter.clear();
		setShareList(context);
		mAdapter.addList(listShare);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One grid entry: a drawable id for the icon and the label text.
	 */
	public class ShareClass {
		public int ImgId;
		public String name;
	}

	/**
	 * Entries are added in a fixed order, WeChat chat and moments, then Weibo, QQ, Qzone and the
	 * watermark camera. Grid positions therefore shift with the flags: by default there are 2
	 * entries, and after setToQQ(true) and showShare, position 2 is QQ.
	 */
	private void setShareList(Activity context) {
		listShare.clear();
		// One WeChat flag adds two entries, chat and moments.
		if (toWechat) {
			ShareClass shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_wx;
			shareClass.name = "微信";
			listShare.add(shareClass);
			
			shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_pyq;
			shareClass.name = "朋友圈";
			listShare.add(shareClass);
		}
		if(toWeibo) {
			ShareClass shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_weibo;
			shareClass.name = "微博";
			listShare.add(shareClass);
		}
		if(toQQ) {
			ShareClass shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_qq;
			shareClass.name = "QQ";
			listShare.add(shareClass);
		}
		if(toQzone) {
			ShareClass shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_zone;
			shareClass.name = "QQ空间";
			listShare.add(shareClass);
		}
		if(isWatermark) {
			ShareClass shareClass = new ShareClass();
			shareClass.ImgId = R.drawable.share_camera;
			shareClass.name = "水印相机";
			listShare.add(shareClass);
		}
	}

	
	/**
	 * The setters only store the flag; showShare must be called for the grid to show the change.
	 */
	public boolean isWatermark() {
		return isWatermark;
	}

	public void setWatermark(boolean isWatermark) {
		this.isWatermark = isWatermark;
	}

	public boolean isToQQ() {
		return toQQ;
	}

	public void setToQQ(boolean toQQ) {
		this.toQQ = toQQ;
	}

	public boolean isToWechat() {
		return toWechat;
	}

	public void setToWechat(boolean toWechat) {
		this.toWechat = toWechat;
	}

	public boolean isToQzone() {
		return toQzone;
	}

	public void setToQzone(boolean toQzone) {
		this.toQzone = toQzone;
	}

	public boolean isToWeibo() {
		return toWeibo;
	}

	public void setToWeibo(boolean toWeibo) {
		this.toWeibo = toWeibo;
	}

}
