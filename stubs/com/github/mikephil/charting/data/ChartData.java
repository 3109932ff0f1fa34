// Stand-in for MPAndroidChart's ChartData (2.x API), which no registry serves: the x labels and the
// data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    private List<String> xVals;
    private final List<T> dataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    /** The data sets as drawn (every data set here is a DataSet). */
    public List<DataSet<?>> sets() {
        List<DataSet<?>> sets = new ArrayList<DataSet<?>>();
        for (T set : dataSets) {
            sets.add((DataSet<?>) set);
        }
        return sets;
    }

    /** Ranges are taken from the entries at each draw, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
        for (DataSet<?> set : sets()) {
            set.setValueTextSize(size);
        }
    }
}
