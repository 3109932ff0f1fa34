// Stand-in for MPAndroidChart's BarChart (2.x API), which no registry serves (see Chart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    List<String> xVals(BarData data) {
        return data.getXVals();
    }

    @Override
    BarData barData(BarData data) {
        return data;
    }

    @Override
    LineData lineData(BarData data) {
        return null;
    }
}
