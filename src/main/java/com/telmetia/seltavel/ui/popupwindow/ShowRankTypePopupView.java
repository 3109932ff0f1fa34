/*
 * Builds a wrap-content popup listing four rank scopes, each row with a check icon. The
 * constructor inflates the layout and gives the caller's one click listener to all four rows. It
 * then sizes and animates the window and adds a touch listener that dismisses on a release above
 * the panel. setSelectedIcon is called separately to show the icon for a matching type string and
 * hide the other three.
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

public class ShowRankTypePopupView extends PopupWindow {

    /**
     * Root of the inflated layout; it becomes the content view, and the touch listener reads the
     * panel's position from it.
     */
    private View mMenuView;
    RelativeLayout oneSelfLayout;
    RelativeLayout joinLayout;
    RelativeLayout locationLayout;
    RelativeLayout allLayout;

    ImageView oneSelfIcon;
    ImageView joinIcon;
    ImageView locationIcon;
    ImageView allIcon;

    public ShowRankTypePopupView(Activity context,
                                 View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's layout_width and layout_height are not applied;
        // the WRAP_CONTENT sizes set below decide the window size.
        mMenuView = inflater.inflate(R.layout.rank_type_popup, null);
        oneSelfLayout = (RelativeLayout) mMenuView.findViewById(R.id.oneSelfLayout);
        joinLayout = (RelativeLayout) mMenuView.findViewById(R.id.joinLayout);
        locationLayout = (RelativeLayout) mMenuView.findViewById(R.id.locationLayout);
        allLayout = (RelativeLayout) mMenuView.findViewById(R.id.allLayout);
        oneSelfIcon = (ImageView) mMenuView.findViewById(R.id.oneSelfIcon);
        joinIcon = (ImageView) mMenuView.findViewById(R.id.joinIcon);
        locationIcon = (ImageView) mMenuView.findViewById(R.id.locationIcon);
        allIcon = (ImageView) mMenuView.findViewById(R.id.allIcon);

        // 设置按钮监听
        oneSelfLayout.setOnClickListener(itemsOnClick);
        // All four rows share the caller's listener, so its onClick has to tell them apart by the
        // clicked view's id.
        joinLayout.setOnClickListener(itemsOnClick);
        locationLayout.setOnClickListener(itemsOnClick);
        allLayout.setOnClickListener(itemsOnClick);


        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.cricleBottomAnimation);

        // Lets the window be informed of touches outside it; a release inside the content but
        // above the panel is handled by the listener below instead.
        this.setOutsideTouchable(true);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge, taken from its parent, is the threshold compared with y in
                // the root's coordinates: with a top of 120, a release at y 80 dismisses and one
                // at y 200 does not.
                int height = mMenuView.findViewById(R.id.rank_type_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the following
                // ACTION_UP coming to this listener and stops the touch from going further.
                return true;
            }
        });
    }

    /**
     * type must not be null, since equals is called on it; a string matching none of the four
     * leaves every icon as it was.
     */
    public void setSelectedIcon(String type){
        if (type.equals("ONESELF")){
            oneSelfIcon.setVisibility(View.VISIBLE);
            joinIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            allIcon.setVisibility(View.GONE);
        }else if (type.equals("JOIN")){
            oneSelfIcon.setVisibility(View.GONE);
            joinIcon.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.GONE);
            allIcon.setVisibility(View.GONE);
        }else if (type.equals("SELF_LOCATION")){
            oneSelfIcon.setVisibility(View.GONE);
            joinIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.VISIBLE);
            allIcon.setVisibility(View.GONE);
        }else if (type.equals("ALL")){
            oneSelfIcon.setVisibility(View.GONE);
            joinIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            allIcon.setVisibility(View.VISIBLE);
        }
    }
}
