/*
 * Shows a full-width bottom popup with submit and save buttons over a translucent dark background.
 * The constructor inflates the layout and gives both buttons the caller's click listener. It then
 * sizes and animates the window and installs a touch listener that dismisses on a release above
 * the panel.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telmetia.seltavel.R;

public class ShowSubmitPopupView extends PopupWindow {

    private View mMenuView;
    Button mSubmit;
    Button mSave;

    public ShowSubmitPopupView(Activity context,
                               View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.submit_popup, null);
        mSubmit = (Button) mMenuView
                .findViewById(R.id.submit);
        mSave = (Button) mMenuView
                .findViewById(R.id.save_location);
        // 设置按钮监听
        mSubmit.setOnClickListener(itemsOnClick);
        // Both buttons share one listener; the caller tells them apart by view id.
        mSave.setOnClickListener(itemsOnClick);


        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release with y above this top, e.g. y 30 against a top of 250, dismisses;
                // releases on the panel do not.
                int height = mMenuView.findViewById(R.id.submit_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what keeps ACTION_UP arriving
                // here.
                return true;
            }
        });

    }

}
