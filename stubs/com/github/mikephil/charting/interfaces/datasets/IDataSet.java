// Stand-in for the chart library's (MPAndroidChart) data set interface; the stand-in charts read every data set through it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    String getLabel();

    List<? extends Entry> getValues();

    int getColor();
}
