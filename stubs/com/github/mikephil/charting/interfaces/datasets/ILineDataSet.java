// Stand-in for the chart library's (MPAndroidChart) line data set interface.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
