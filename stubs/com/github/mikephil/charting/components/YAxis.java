// Stand-in for the chart library's (MPAndroidChart) y axis.
package com.github.mikephil.charting.components;

public class YAxis extends Component {
    private float axisMaximum;
    private float axisMinimum;
    private boolean drawLabels = true;

    public void setAxisMaximum(float max) {
        // Only stored; MPAndroidChart also marks the bound custom so the data no longer sets it.
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    // Grid line dashes and Z are style only: not kept.
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void Z(boolean enabled) {
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
