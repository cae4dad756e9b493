// Stand-in for the chart library's (MPAndroidChart) chart data: the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class ChartData<T extends IDataSet> {
    protected final List<T> sets;

    public ChartData(List<T> sets) {
        this.sets = sets;
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public T getDataSetByIndex(int index) {
        // An index out of range throws here; MPAndroidChart returns null.
        return sets.get(index);
    }

    // Data changed: nothing is derived from the sets, so nothing is recomputed.
    public void notifyDataChanged() {
    }
}
