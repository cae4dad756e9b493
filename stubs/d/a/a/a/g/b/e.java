// Stand-in for the chart library's (MPAndroidChart) line data set interface; the stand-in charts read every data set through it.
package d.a.a.a.g.b;

import java.util.List;

public interface e {
    String getLabel();

    List<? extends d.a.a.a.d.i> getValues();

    int getColor();
}
