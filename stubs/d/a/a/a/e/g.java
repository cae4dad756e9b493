// Stand-in for the chart library's (MPAndroidChart) axis label formatter: labels by index.
package d.a.a.a.e;

public class g {
    private final String[] labels;

    public g(String[] labels) {
        this.labels = labels;
    }

    public String getLabel(int index) {
        return labels[index];
    }
}
