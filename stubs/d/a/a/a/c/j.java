// Stand-in for the chart library's (MPAndroidChart) y axis.
package d.a.a.a.c;

public class j extends Component {
    private float axisMaximum;
    private float axisMinimum;
    private boolean drawLabels = true;

    public void E(float max) {
        axisMaximum = max;
    }

    public void F(float min) {
        axisMinimum = min;
    }

    public void G(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    // Grid line dashes and Z are style only: not kept.
    public void k(float lineLength, float spaceLength, float phase) {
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
