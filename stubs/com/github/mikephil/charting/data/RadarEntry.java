// Stand-in for the chart library's (MPAndroidChart) radar entry: a value; its place is its index in the data set.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value, null, null);
    }
}
