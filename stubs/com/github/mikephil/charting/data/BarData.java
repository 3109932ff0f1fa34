// Stand-in for MPAndroidChart's BarData (2.x API), which no registry serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData() {
        super(new ArrayList<String>(), new ArrayList<IBarDataSet>());
    }

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
