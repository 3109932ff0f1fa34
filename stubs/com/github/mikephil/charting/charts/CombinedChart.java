// Stand-in for MPAndroidChart's CombinedChart (2.x API), which no registry serves (see Chart): bars
// and lines over one x axis, drawn in the order set. Only bars and lines exist here; the other
// kinds in an order are passed over.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class CombinedChart extends Chart<CombinedData> {
    public enum DrawOrder {
        BAR,
        BUBBLE,
        LINE,
        CANDLE,
        SCATTER
    }

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
        invalidate();
    }

    @Override
    List<String> xVals(CombinedData data) {
        return data.getXVals();
    }

    @Override
    BarData barData(CombinedData data) {
        return data.getBarData();
    }

    @Override
    LineData lineData(CombinedData data) {
        return data.getLineData();
    }
}
