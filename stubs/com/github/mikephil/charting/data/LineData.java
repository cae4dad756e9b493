// Stand-in for the chart library's (MPAndroidChart) line data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(ArrayList<ILineDataSet> sets) {
        super(sets);
    }
}
