/*
 * Bottom popup that sends a coordinate to a map app of the user's choice. The navigate button
 * dismisses the popup, builds a geo URI from the coordinates captured by the constructor and
 * starts a chooser for ACTION_VIEW. Cancel only dismisses. A release above pop_layout closes the
 * popup, as in the other bottom menus.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmetia.seltavel.R;

/**
 * 导航到指定经纬度：用户从手机上的地图应用里选一个打开
 */
public class SelectMapPopupView extends PopupWindow {

    private View mMenuView;

    /**
     * Longitude comes first here, but the URI below writes latitude first.
     */
    public SelectMapPopupView(final Activity context, final double longitude, final double latitude) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_map_popup, null);
        mMenuView.findViewById(R.id.map_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A geo URI takes latitude then longitude. Latitude 10.0 and longitude 20.0 give
                // geo:10.0,20.0?q=10.0,20.0; the q part asks the app to mark that point.
                Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
                // createChooser shows the list of apps every time, even when a default map app is
                // set.
                context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "选择地图"));
            }
        });
        mMenuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // Full width and content height place it as a sheet along the bottom.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A non-null background is set behind the menu.
        this.setBackgroundDrawable(new ColorDrawable(0xb0ffffff));
        // 点在选择框上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top within the root marks where the empty area above the panel
                // ends.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes the whole gesture so the up event is seen.
                return true;
            }
        });
    }
}
