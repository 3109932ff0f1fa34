// Stand-in for MPAndroidChart's CombinedData (2.x API), which no registry serves: line and bar data
// over one list of x labels.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {
    private final List<String> xVals;
    private LineData lineData;
    private BarData barData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals;
    }

    public CombinedData(String[] xVals) {
        this(java.util.Arrays.asList(xVals));
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }
}
