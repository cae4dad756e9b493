// Stand-in for the chart library's (MPAndroidChart) chart entry: a point (x, y).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float x;
    private final float y;

    // The icon and the extra data are not kept.
    public Entry(float x, float y, Drawable icon, Object data) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
