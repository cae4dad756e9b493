// Stand-in for the chart library's (MPAndroidChart) line data set.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setValues(List<Entry> values) {
        // Only replaces the list; MPAndroidChart also recalculates the set's minimum and maximum.
        this.values = values;
    }

    // The setters below are style only: not kept.
    public void setDrawIcons(boolean enabled) {
    }

    public void setCircleColor(int color) {
    }

    public void setLineWidth(float size) {
    }

    public void setCircleRadius(float size) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setFormLineWidth(float size) {
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
    }

    public void setFormSize(float size) {
    }

    public void setDrawCircles(boolean enabled) {
    }
}
