// Stand-in for MPAndroidChart's YAxis (2.x API), which no registry serves. Its labels are drawn
// outside the chart, evenly spaced from the axis minimum to its maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private final AxisDependency dependency;
    private int labelCount = 6;
    private YAxisValueFormatter valueFormatter;
    private float spaceTop = 10f;
    private Float axisMinValue;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    /** The labels are always spread evenly, so whether the count is forced changes nothing. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : new DecimalFormat("0.#").format(value);
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    /** The room left above the highest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    /** The minimum set on the axis, or null to take it from the data. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }
}
