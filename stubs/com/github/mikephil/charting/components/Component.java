// Stand-in for the chart library's (MPAndroidChart) chart component: the description, legend and axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Component {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        // Kept as given; MPAndroidChart clamps it to 6..24 dp and stores pixels.
        this.textSize = textSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
