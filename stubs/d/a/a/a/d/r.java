// Stand-in for the chart library's (MPAndroidChart) radar data set.
package d.a.a.a.d;

import java.util.List;

public class r extends DataSet<s> {
    public r(List<s> values, String label) {
        super(values, label);
    }

    // Style only: not kept.
    public void L0(int color) {
    }

    public void H0(boolean enabled) {
    }
}
