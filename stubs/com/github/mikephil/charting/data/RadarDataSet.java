// Stand-in for the chart library's (MPAndroidChart) radar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> {
    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    // Style only: not kept.
    public void setValueTextColor(int color) {
    }

    /**
     * Does nothing in this stub, while the library's data set turns drawing of value labels on or
     * off.
     */
    public void setDrawValues(boolean enabled) {
    }
}
