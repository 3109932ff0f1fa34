// Stand-in for MPAndroidChart's ILineDataSet (2.x API), which no registry serves; LineDataSet is
// its one kind.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
