// Stand-in for MPAndroidChart's LineChart (2.x API), which no registry serves (see Chart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * Gives Chart the LineData as lines and x labels, and no bars.
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    List<String> xVals(LineData data) {
        return data.getXVals();
    }

    @Override
    BarData barData(LineData data) {
        return null;
    }

    @Override
    LineData lineData(LineData data) {
        return data;
    }
}
