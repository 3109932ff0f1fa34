/*
 * Small popup for choosing the runner ranking scope. The constructor inflates two rows, hands both
 * to the caller's click listener and shows the window at its content size with outside touches
 * enabled. setSelectedIcon puts the checkmark on whichever row matches the current scope. A
 * release above the runner_rank_layout panel closes the popup.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telmetia.seltavel.R;

/**
 * 跑者排行榜范围：全部（ALL）或同城（CITY）；点哪一行交给调用方的监听
 */
public class RunnerRankPopupView extends PopupWindow {

    private View mMenuView;
    /**
     * Rows and checkmarks are kept as fields so setSelectedIcon can toggle them after
     * construction.
     */
    RelativeLayout allLayout;
    RelativeLayout cityLayout;
    ImageView allIcon;
    ImageView cityIcon;

    public RunnerRankPopupView(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.runner_rank_popup, null);
        allLayout = (RelativeLayout) mMenuView.findViewById(R.id.allLayout);
        cityLayout = (RelativeLayout) mMenuView.findViewById(R.id.cityLayout);
        allIcon = (ImageView) mMenuView.findViewById(R.id.allIcon);
        cityIcon = (ImageView) mMenuView.findViewById(R.id.cityIcon);

        // 设置按钮监听
        allLayout.setOnClickListener(itemsOnClick);
        // Both rows share one listener; the clicked view passed to it tells allLayout from
        // cityLayout by id.
        cityLayout.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // Wraps its content rather than filling the width, unlike the full-width bottom popups.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.cricleBottomAnimation);
        // Lets touches that land outside the popup window reach the window.
        this.setOutsideTouchable(true);
        // 点在选择框上方的空白处时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is its offset inside mMenuView; a release at a smaller y is in
                // the space above it.
                int height = mMenuView.findViewById(R.id.runner_rank_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for the down as well, so the up event arrives here.
                return true;
            }
        });
    }

    /**
     * type为ALL或CITY，给对应的一行打勾
     */
    public void setSelectedIcon(String type) {
        // Any other value, including null, hides both marks; equals is called on the literal, so
        // null does not throw.
        allIcon.setVisibility("ALL".equals(type) ? View.VISIBLE : View.GONE);
        cityIcon.setVisibility("CITY".equals(type) ? View.VISIBLE : View.GONE);
    }
}
