// Stand-in for the chart library's (MPAndroidChart) axis label formatter: labels by index.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    /**
     * An index outside the array throws here, while the library's formatter gives an empty label.
     */
    public String getLabel(int index) {
        return labels[index];
    }
}
