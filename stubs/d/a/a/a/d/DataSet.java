// Stand-in for the chart library's (MPAndroidChart) data set base: a label, its entries and the colour the charts draw it in.
package d.a.a.a.d;

import android.graphics.Color;

import d.a.a.a.g.b.e;

import java.util.List;

public class DataSet<T extends i> implements e {
    protected List<T> values;
    private final String label;
    private int color = Color.BLACK;

    public DataSet(List<T> values, String label) {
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

    public void F0(int color) {
        this.color = color;
    }

    // Fill settings are style only: not kept.
    public void T0(boolean enabled) {
    }

    public void U0(int color) {
    }
}
