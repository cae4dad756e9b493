// Stand-in for the chart library's (MPAndroidChart) marker view: a layout the chart shows at the highlighted entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    // Called by the chart with the highlighted entry before the view is shown.
    public void refreshContent(Entry entry) {
    }
}
