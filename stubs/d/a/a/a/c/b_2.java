// Stand-in for the chart library's (MPAndroidChart) legend.
package d.a.a.a.c;

public class b_2 extends Component {
}
