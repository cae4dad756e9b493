// Stand-in helper for the chart library (MPAndroidChart): a bar data set over a list of bar entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> values;

    /**
     * Takes no label, unlike MPAndroidChart's constructor, which takes one.
     */
    public BarDataSet(List<BarEntry> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }
}
