// Stand-in for the chart library's (MPAndroidChart) radar data.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class RadarData extends ChartData<RadarDataSet> {
    public RadarData() {
        super(new ArrayList<>());
    }

    public void addDataSet(RadarDataSet set) {
        // A null set is added; MPAndroidChart skips it.
        sets.add(set);
    }
}
