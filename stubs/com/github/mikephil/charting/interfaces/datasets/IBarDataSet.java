// Stand-in for MPAndroidChart's IBarDataSet (2.x API), which no registry serves; BarDataSet is its
// one kind.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
