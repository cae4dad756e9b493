// Stand-in for the chart library's (MPAndroidChart) x axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * Holds the axis value formatter; before one is set the getter gives null, unlike the chart
 * library, which supplies a default formatter.
 */
public class XAxis extends Component {
    private IndexAxisValueFormatter formatter;

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return formatter;
    }
}
