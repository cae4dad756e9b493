/*
 * Shows one row per recorded session with its start date, its length in whole seconds and a letter
 * grade drawn from that length. The start and end lists are copied when the adapter is built, and
 * rows are filled from the end of each list so the last recorded session comes first. Rows reuse a
 * ViewHolder kept in the view tag.
 */
package com.obrolia.alarmclock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends BaseAdapter {
    private final List<Long> startTimes;
    private final List<Long> endTimes;
    private final Context context;
    private final LayoutInflater inflater;
    private final int layoutId;

    HistoryAdapter(Context _context, int _layoutId, List<Long> _starttime, List<Long> _endtime) {
        layoutId = _layoutId;
        inflater = LayoutInflater.from(_context);

        // Because these are copies, later changes to the caller's lists stay hidden until a new
        // adapter is made.
        startTimes = new ArrayList<>(_starttime);
        endTimes = new ArrayList<>(_endtime);

        context = _context;
    }

    @Override
    public int getCount() {
        return startTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView dateView;
        TextView durationView;
        TextView gradeView;
    }

    @Override
    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        HistoryAdapter.ViewHolder viewHolder;

        if (paramView == null) {
            paramView = inflater.inflate(layoutId, null);
            viewHolder = new HistoryAdapter.ViewHolder();
            viewHolder.dateView = paramView.findViewById(R.id.textView);
            viewHolder.durationView = paramView.findViewById(R.id.textView2);
            viewHolder.gradeView = paramView.findViewById(R.id.textView3);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryAdapter.ViewHolder) paramView.getTag();
        }

        // Row i reads index size - 1 - i, so with three sessions row 0 shows the third one. Starts
        // and ends are paired by their distance from the end of their own lists, so both lists
        // need the same length.
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                new Date(this.startTimes.get(startTimes.size() - 1 - i)));
        viewHolder.dateView.setText(date);

        // Integer division truncates to whole seconds, so 45,999 ms gives 45.
        String duration = String.valueOf(
                (this.endTimes.get(endTimes.size() - 1 - i) - this.startTimes.get(startTimes.size() - 1 - i)) / 1_000);
        duration += " " + context.getString(R.string.sec);
        viewHolder.durationView.setText(duration);

        String grade;

        // The number is read back from the first space-separated token of the duration text, and
        // the first threshold it falls under picks the grade: 75 seconds fails < 60 and passes <
        // 90, giving B.
        if (Long.parseLong(duration.split(" ")[0]) < 20) {
            grade = "S";
        } else if (Long.parseLong(duration.split(" ")[0]) < 30) {
            grade = "A+";
        } else if (Long.parseLong(duration.split(" ")[0]) < 45) {
            grade = "A";
        } else if (Long.parseLong(duration.split(" ")[0]) < 60) {
            grade = "A-";
        } else if (Long.parseLong(duration.split(" ")[0]) < 90) {
            grade = "B";
        } else if (Long.parseLong(duration.split(" ")[0]) < 120) {
            grade = "C";
        } else if (Long.parseLong(duration.split(" ")[0]) < 180) {
            grade = "D";
        } else if (Long.parseLong(duration.split(" ")[0]) < 240) {
            grade = "E";
        } else if (Long.parseLong(duration.split(" ")[0]) < 400) {
            grade = "F";
        } else {
            grade = "G";
        }

        viewHolder.gradeView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
        viewHolder.gradeView.setText(grade);

        return paramView;
    }

}
