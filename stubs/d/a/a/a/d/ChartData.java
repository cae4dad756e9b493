// Stand-in for the chart library's (MPAndroidChart) chart data: the data sets a chart shows.
package d.a.a.a.d;

import d.a.a.a.g.b.e;

import java.util.List;

public class ChartData<T extends e> {
    protected final List<T> sets;

    public ChartData(List<T> sets) {
        this.sets = sets;
    }

    // data set count
    public int f() {
        return sets.size();
    }

    public T e(int index) {
        return sets.get(index);
    }

    // Data changed: nothing is derived from the sets, so nothing is recomputed.
    public void s() {
    }
}
