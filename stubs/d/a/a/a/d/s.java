// Stand-in for the chart library's (MPAndroidChart) radar entry: a value; its place is its index in the data set.
package d.a.a.a.d;

public class s extends i {
    public s(float value) {
        super(0f, value, null, null);
    }
}
