// Stand-in for the chart library's (MPAndroidChart) bar entry, plain or stacked.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] vals;
    private final float negativeSum;

    public BarEntry(float x, float y) {
        super(x, y, null, null);
        vals = null;
        negativeSum = 0f;
    }

    // A stacked entry's y is the sum of its values.
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals), null, null);
        this.vals = vals;
        // The positive sum and the stack ranges that MPAndroidChart also computes here are not
        // kept.
        float negative = 0f;
        for (float value : vals) {
            if (value < 0f) negative -= value;
        }
        negativeSum = negative;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float value : vals) sum += value;
        return sum;
    }

    // stacked values, or null for a plain entry
    public float[] getYVals() {
        return vals;
    }

    // Sum of the absolute values of the negative stack values, as a positive number (0 when unstacked).
    public float getNegativeSum() {
        return negativeSum;
    }
}
