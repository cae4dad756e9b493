// Stand-in for the chart library's (MPAndroidChart) radar data.
package d.a.a.a.d;

import java.util.ArrayList;

public class q extends ChartData<r> {
    public q() {
        super(new ArrayList<>());
    }

    public void a(r set) {
        sets.add(set);
    }
}
