// Stand-in for the chart library's (MPAndroidChart) bar data set interface.
package d.a.a.a.g.b;

public interface a {
    // entry count
    int j0();

    d.a.a.a.d.b_2 r0(int index);
}
