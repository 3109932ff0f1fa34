// Stand-in for MPAndroidChart's AxisBase (2.x API), which no registry serves: what the x and y axes
// share. Sizes are in dp.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    /** Sets the paint up for this axis's labels. */
    public void applyText(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Sets the paint up for this axis's line; the grid lines are drawn thinner with it. */
    public void applyLine(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisLineColor);
        paint.setStrokeWidth(axisLineWidth * Resources.getSystem().getDisplayMetrics().density);
    }
}
