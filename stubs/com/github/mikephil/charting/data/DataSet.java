// Stand-in for the chart library's (MPAndroidChart) data set base: a label, its entries and the colour the charts draw it in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class DataSet<T extends Entry> implements IDataSet {
    protected List<T> values;
    private final String label;
    private int color = Color.BLACK;

    public DataSet(List<T> values, String label) {
        // A null list stays null; MPAndroidChart replaces it with an empty list.
        this.values = values;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    // Fill settings are style only: not kept.
    public void setDrawFilled(boolean enabled) {
    }

    public void setFillColor(int color) {
    }
}
