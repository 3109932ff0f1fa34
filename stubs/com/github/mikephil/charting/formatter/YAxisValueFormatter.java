// Stand-in for MPAndroidChart's YAxisValueFormatter (2.x API), which no registry serves.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
