// Stand-in for the chart library's (MPAndroidChart) line data set.
package d.a.a.a.d;

import android.graphics.DashPathEffect;

import java.util.List;

public class k extends DataSet<i> {
    public k(List<i> values, String label) {
        super(values, label);
    }

    public void R0(List<i> values) {
        this.values = values;
    }

    // The setters below are style only: not kept.
    public void G0(boolean enabled) {
    }

    public void X0(int color) {
    }

    public void V0(float size) {
    }

    public void Y0(float size) {
    }

    public void Z0(boolean enabled) {
    }

    public void M0(float size) {
    }

    public void J0(float size) {
    }

    public void I0(DashPathEffect effect) {
    }

    public void K0(float size) {
    }

    public void a1(boolean enabled) {
    }
}
