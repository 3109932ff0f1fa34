// Stand-in for MPAndroidChart's ValueFormatter (2.x API), which no registry serves: the text drawn
// over each point or bar of a data set.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry);
}
