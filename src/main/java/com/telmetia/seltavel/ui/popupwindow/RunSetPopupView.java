/*
 * Bottom popup that leads to the voice and map settings screens, with a cancel button. The
 * constructor inflates the menu and wires each button to dismiss the popup before doing its
 * action. It then sets the window to full width, focusable and animated from the bottom. A touch
 * listener on the root closes the popup when a finger is lifted above the pop_layout panel.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.run.MapSetActivity_;
import com.telmetia.seltavel.ui.activity.settings.VoiceSetActivity_;

/**
 * 跑步设置：语音包、地图类型
 */
public class RunSetPopupView extends PopupWindow {

    private View mMenuView;

    /**
     * Taken as an Activity because it also starts the settings screens.
     */
    public RunSetPopupView(final Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are ignored; size comes from
        // setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.run_set_popup, null);
        mMenuView.findViewById(R.id.voice_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, VoiceSetActivity_.class));
            }
        });
        mMenuView.findViewById(R.id.map_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, MapSetActivity_.class));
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
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events such as Back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Partly transparent background drawn behind the menu.
        this.setBackgroundDrawable(new ColorDrawable(0xb0ffffff));
        // 点在选择框上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop of pop_layout is its offset inside mMenuView, so a smaller y lies in the
                // empty area above the panel. For example, with a top of 300, lifting at y 120
                // closes the popup, while lifting at y 400 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event, including the down, is what makes the later up event
                // reach this listener.
                return true;
            }
        });
    }
}
