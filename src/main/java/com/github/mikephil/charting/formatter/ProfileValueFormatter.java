package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * Value labels of the profile's monthly distance line: only the month with the largest distance
 * is labelled, with the given number of decimals. While no month has any distance (max 0), no
 * month is labelled.
 */
public class ProfileValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat;
    private float mMax;

    public ProfileValueFormatter(int digits, float max) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        this.mFormat = new DecimalFormat(pattern.toString());
        this.mMax = max;
    }

    @Override
    public String getFormattedValue(float v, Entry entry) {
        return mMax > 0 && v == mMax ? mFormat.format(v) : "";
    }
}
