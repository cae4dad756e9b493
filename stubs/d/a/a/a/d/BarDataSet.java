// Stand-in helper for the chart library (MPAndroidChart): a bar data set over a list of bar entries.
package d.a.a.a.d;

import java.util.List;

public class BarDataSet implements d.a.a.a.g.b.a {
    private final List<b_2> values;

    public BarDataSet(List<b_2> values) {
        this.values = values;
    }

    @Override
    public int j0() {
        return values.size();
    }

    @Override
    public b_2 r0(int index) {
        return values.get(index);
    }
}
