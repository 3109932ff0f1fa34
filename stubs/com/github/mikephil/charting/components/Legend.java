// Stand-in for MPAndroidChart's Legend (2.x API), which no registry serves: one form and label per
// data set, in a row below the chart on the left. Sizes are in dp.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws each data set's form and label in one row, with sizes set in dp and scaled by screen
 * density.
 */
public class Legend {
    public enum LegendForm {
        SQUARE,
        LINE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /**
     * The position is ignored in this stub, unlike MPAndroidChart's Legend, where it places the
     * legend.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    /** The height of the row, in pixels. */
    public float height() {
        return Math.max(formSize, textSize) * density() * 1.5f;
    }

    /** Draws the row with its bottom at bottom. */
    public void draw(Canvas canvas, float left, float bottom, List<String> labels, List<Integer> colors) {
        float d = density();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize * d);
        float middle = bottom - height() / 2;
        float x = left;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            if (form == LegendForm.SQUARE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, middle - formSize * d / 2, x + formSize * d, middle + formSize * d / 2, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * d);
                canvas.drawLine(x, middle, x + formSize * d, middle, paint);
            }
            x += formSize * d + 3 * d;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            String label = labels.get(i) != null ? labels.get(i) : "";
            canvas.drawText(label, x, middle - (paint.ascent() + paint.descent()) / 2, paint);
            x += paint.measureText(label) + xEntrySpace * d;
        }
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
