package com.obrolia.alarmclock;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Marker shown over a tapped chart entry. Type 0 (history line chart) shows the date and the
 * seconds to wake of the history entry at the entry's x, type 1 (radar chart) the entry's value.
 */
public class HistoryMarkerView extends MarkerView {
    private final List<Long> startTimes;
    private final List<Long> wakeTimes;
    private final int type;
    private final TextView textView;

    HistoryMarkerView(Context context, int layoutId, List<Long> startTimes, List<Long> wakeTimes, int type) {
        super(context, layoutId);
        // The lists are held by reference, as the chart was built from them.
        this.startTimes = startTimes;
        this.wakeTimes = wakeTimes;
        this.type = type;
        textView = findViewById(R.id.text);
    }

    @Override
    public void refreshContent(Entry entry) {
        if (type == 0) {
            // x 0 is the oldest entry, as updateHistoryChart adds them.
            int index = (int) entry.getX();
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                    new Date(startTimes.get(index)));
            textView.setText(date + "\n" + (wakeTimes.get(index) - startTimes.get(index)) / 1_000
                    + " " + getContext().getString(R.string.sec));
        } else {
            textView.setText(String.valueOf((int) entry.getY()));
        }
    }
}
