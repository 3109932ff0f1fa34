/*
 * A plain FrameLayout with only the inflation constructor, adding no behavior of its own.
 */
package com.telmetia.seltavel.ui.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 推流界面的对焦指示框容器，里面放 focus_indicator，交给推流 SDK 在对焦点上显示。
 */
public class FocusIndicatorRotateLayout extends FrameLayout {

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
