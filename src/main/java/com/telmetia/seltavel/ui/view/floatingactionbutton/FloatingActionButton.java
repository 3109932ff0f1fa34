/*
 * Builds a round action button entirely in its constructors. A state-list background holds one
 * oval drawable for the pressed state and one for every other state. Elevation gives it a shadow,
 * and the minimum width and height are set to 56dp converted to pixels. The one-argument
 * constructor delegates to the two-argument one, so both paths get the same look.
 */
package com.telmetia.seltavel.ui.view.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 悬浮按钮: a round 56dp button floating above the content, darker while pressed.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        background.addState(new int[] { android.R.attr.state_pressed }, circle(Color.parseColor("#E07800")));
        background.addState(new int[0], circle(Color.parseColor("#FF8800")));
        ViewCompat.setBackground(this, background);
        // Elevation is given in pixels, so 6dp is scaled by density: at density 3 that is 18px.
        ViewCompat.setElevation(this, 6 * density);
        // applyDimension converts 56dp to pixels, e.g. 168 at density 3, and the cast drops any
        // fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    /**
     * Each call makes a new oval with its own paint, so the two states never share a color.
     */
    private static ShapeDrawable circle(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
