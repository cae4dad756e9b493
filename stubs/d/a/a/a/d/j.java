// Stand-in for the chart library's (MPAndroidChart) line data.
package d.a.a.a.d;

import d.a.a.a.g.b.e;

import java.util.ArrayList;

public class j extends ChartData<e> {
    public j(ArrayList<e> sets) {
        super(sets);
    }
}
