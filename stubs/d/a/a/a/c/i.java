// Stand-in for the chart library's (MPAndroidChart) x axis.
package d.a.a.a.c;

import d.a.a.a.e.g;

public class i extends Component {
    private g formatter;

    public void J(g formatter) {
        this.formatter = formatter;
    }

    public g getValueFormatter() {
        return formatter;
    }
}
