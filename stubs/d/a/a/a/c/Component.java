// Stand-in for the chart library's (MPAndroidChart) chart component: the description, legend and axes.
package d.a.a.a.c;

import android.graphics.Color;

public class Component {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public void h(int textColor) {
        this.textColor = textColor;
    }

    public void i(float textSize) {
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
