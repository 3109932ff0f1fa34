/*
 * Popup of live-stream controls: torch, camera switch and beauty filter. The constructor keeps the
 * text and icon views, routes all three rows to the caller's listener and shows the window at
 * content size. setActionStringAndIcon must be called to bring the labels into line with the
 * current torch and filter state; until then they show whatever the layout holds.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmetia.seltavel.R;

/**
 * 直播设置：闪光灯、切换摄像头、美颜；点哪一项交给调用方的监听
 */
public class ShowLiveSettingPopupView extends PopupWindow {

    private View mMenuView;
    /**
     * Kept so setActionStringAndIcon can relabel the torch and filter rows; the camera switch row
     * has no state.
     */
    TextView flashText;
    ImageView flashIcon;
    TextView fbText;
    ImageView fbIcon;

    public ShowLiveSettingPopupView(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.live_setting_popup, null);
        flashText = (TextView) mMenuView.findViewById(R.id.live_flash_tv);
        flashIcon = (ImageView) mMenuView.findViewById(R.id.live_flash_icon);
        fbText = (TextView) mMenuView.findViewById(R.id.fb_tv);
        fbIcon = (ImageView) mMenuView.findViewById(R.id.fb_icon);

        // 设置按钮监听
        mMenuView.findViewById(R.id.live_flash_layout).setOnClickListener(itemsOnClick);
        // One listener serves all three rows, which it tells apart by view id.
        mMenuView.findViewById(R.id.switch_camera_layout).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.fb_layout).setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Lets taps outside the window reach it, so the popup can close on them.
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.cricleBottomAnimation);
        // 有背景时点外面才会关闭
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 按闪光灯、美颜当前是否打开显示下一步操作的文字，图标用选中态表示打开
     */
    public void setActionStringAndIcon(boolean isTorchOn, boolean isNeedFB) {
        // The label names the action a tap would take, which is the opposite of the current state;
        // with the torch on, it offers to turn it off.
        flashText.setText(isTorchOn ? "关闭闪光灯" : "打开闪光灯");
        // The selected state marks the icon as on.
        flashIcon.setSelected(isTorchOn);
        fbText.setText(isNeedFB ? "关闭美颜" : "打开美颜");
        fbIcon.setSelected(isNeedFB);
    }
}
