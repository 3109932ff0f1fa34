package com.telmetia.seltavel.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Value labels of the clock-in chart's line: each point's completed distance in the given format.
 */
public class LineValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat;

    public LineValueFormatter(DecimalFormat decimalFormat) {
        this.mFormat = decimalFormat;
    }

    @Override
    public String getFormattedValue(float v, Entry entry) {
        return mFormat.format(v);
    }
}
