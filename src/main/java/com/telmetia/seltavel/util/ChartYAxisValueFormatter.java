/*
 * Formats chart Y-axis labels with a supplied DecimalFormat, or, when none was given, as the
 * value's integer part followed by a fixed '00'' suffix.
 */
package com.telmetia.seltavel.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class ChartYAxisValueFormatter implements YAxisValueFormatter{
    private DecimalFormat mFormat;

    public ChartYAxisValueFormatter(){

    }

    public ChartYAxisValueFormatter(DecimalFormat decimalFormat){
        this.mFormat = decimalFormat;
    }

    @Override
    public String getFormattedValue(float v, YAxis yAxis) {
        // The cast truncates toward zero, so 5.7 prints as 5'00''.
        return mFormat != null ? mFormat.format(v) : (((int) v) + "'00''");
    }
}
