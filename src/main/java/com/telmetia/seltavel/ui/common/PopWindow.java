/*
 * Shows a popup and dims its activity's window to half opacity while it is visible; the dismiss
 * listener restores full opacity.
 */
package com.telmetia.seltavel.ui.common;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出时把所在Activity调暗，关闭后恢复
 */
public class PopWindow extends PopupWindow {

    private Activity mActivity;

    public PopWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        mActivity = activity;
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is registered here, so a later setOnDismissListener call replaces
                // it and the window then stays dimmed after dismissal.
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method dims the window; showing through another PopupWindow method leaves
        // it at full opacity.
        setBackgroundAlpha(0.5f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
