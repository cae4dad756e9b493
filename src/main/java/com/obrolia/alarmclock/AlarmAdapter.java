/*
 * Binds alarms held in four parallel lists to list rows, with the entry at each position
 * describing the same alarm: its id, seven repeat-day flags, a time packed as hours times 100 plus
 * minutes, and an enabled flag. getView reuses rows through a ViewHolder stored in the view tag,
 * shows the formatted time and a repeat summary from formatRepeat, and wires up the icon, the row
 * layout and the switch. Each of these reports through the parent ListView's performItemClick with
 * the pressed control's resource id as the id argument, so a single item click listener can tell
 * which control was used.
 */
package com.obrolia.alarmclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmAdapter extends BaseAdapter {

    private final int layoutId;
    private final List<Integer> alarmIds;
    private final List<Boolean[]> repeatDays;
    private final List<Integer> alarmTimes;
    private final List<Boolean> enabledStates;
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * The lists are kept by reference, not copied, so the caller's changes show on the next
     * getView. getCount uses only alarmIds, so the other three lists need at least as many
     * entries.
     */
    AlarmAdapter(Context context, int layoutId, List<Integer> alarmIds, List<Boolean[]> repeatDays, List<Integer> alarmTimes, List<Boolean> enabledStates) {
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.alarmIds = alarmIds;
        this.repeatDays = repeatDays;
        this.alarmTimes = alarmTimes;
        this.enabledStates = enabledStates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarmIds.size();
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
        ImageView iconView;
        TextView timeView;
        TextView rangeView;
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        Switch switchView;
        LinearLayout layoutView;
    }

    /**
     * Builds the text under the time. With no repeat day set, the alarm reads as today or tomorrow
     * depending on whether today's occurrence has already passed. The Monday-to-Friday,
     * Saturday-and-Sunday and all-seven patterns get their own strings. Any other mix shows one
     * letter per day with unset days as underscores, so Monday and Wednesday in an English locale
     * give " M _ W _ _ _ _".
     */
    private String formatRepeat(int position) {
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(System.currentTimeMillis());
        // Unpacks the HHMM value: 730 gives hour 7 and minute 730 - 700 = 30.
        alarm.set(Calendar.HOUR_OF_DAY, alarmTimes.get(position) / 100);
        alarm.set(Calendar.MINUTE, alarmTimes.get(position) - (alarmTimes.get(position) / 100) * 100);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat localDayFormatter = new SimpleDateFormat("E", Locale.getDefault());
        localDayFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder localDay = new StringBuilder();
        Boolean[] days = repeatDays.get(position);
        // Epoch day 4 at midnight UTC is a Monday, and the formatter reads the dates in UTC, so
        // i = 0 through 6 label Monday through Sunday in any time zone, which matches the weekday
        // and weekend checks below. The largest product, 10 * 86,400,000, still fits in an int.
        for (int i = 0; i < 7; i++) {
            localDay.append(" ").append(localDayFormatter.format(new Date((i + 4) * 86_400_000)).substring(0, 1));
            // lastIndexOf(" ") finds the space that was just appended, so that space and its
            // one-letter day are replaced by " _".
            if (!days[i]) localDay.replace(localDay.lastIndexOf(" "), localDay.lastIndexOf(" ") + 2, " _");
        }

        String repeat;

        // The string matches only when all seven letters were replaced, which is the one-shot
        // case.
        if (localDay.toString().equals(" _ _ _ _ _ _ _")) {
            if (alarm.getTimeInMillis() < System.currentTimeMillis()) {
                repeat = context.getString(R.string.tomorrow);
            } else {
                repeat = context.getString(R.string.today);
            }
        } else {
            if (days[0] && days[1] && days[2] && days[3] && days[4] && !days[5] && !days[6]) {
                repeat = context.getString(R.string.weekday);
            } else if (!days[0] && !days[1] && !days[2] && !days[3] && !days[4] && days[5] && days[6]) {
                repeat = context.getString(R.string.weekend);
            } else if (days[0] && days[1] && days[2] && days[3] && days[4] && days[5] && days[6]) {
                repeat = context.getString(R.string.everyday);
            } else {
                repeat = localDay.toString();
            }
        }

        return repeat;
    }

    /**
     * Fires the switch's item click only when the switch disagrees with enabledStates, and the
     * size check keeps an index past the end of the list from being read. The id argument is
     * R.id.switch1, matching how the icon and layout clicks are tagged.
     */
    private void syncSwitch(int i, ViewHolder viewHolder, ViewGroup paramViewGroup, CompoundButton compoundbutton, boolean isChecked) {
        if (enabledStates.size() > i && (viewHolder.switchView.isChecked() != enabledStates.get(i))) {
            ((ListView) paramViewGroup).performItemClick(compoundbutton, i, (long) R.id.switch1);
        }
    }

    @Override
    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        AlarmAdapter.ViewHolder viewHolder;

        if (paramView == null) {
            paramView = inflater.inflate(layoutId, null);
            viewHolder = new AlarmAdapter.ViewHolder();
            viewHolder.iconView = paramView.findViewById(R.id.button1);
            viewHolder.timeView = paramView.findViewById(R.id.time1);
            viewHolder.rangeView = paramView.findViewById(R.id.range1);
            viewHolder.switchView = paramView.findViewById(R.id.switch1);
            viewHolder.layoutView = paramView.findViewById(R.id.lay1);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (AlarmAdapter.ViewHolder) paramView.getTag();
        }

        int hour = alarmTimes.get(i) / 100;
        int minute = alarmTimes.get(i) - (alarmTimes.get(i) / 100) * 100;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String format;
        // The pattern follows the device's 24-hour setting, so 15:45 shows as 15:45 or, in an
        // English locale, 3:45 PM.
        if (DateFormat.is24HourFormat(context)) {
            format = "H:mm";
        } else {
            format = "h:mm a";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String time = dateFormat.format(calendar.getTimeInMillis());
        viewHolder.timeView.setText(time);

        String repeat = formatRepeat(i);
        viewHolder.rangeView.setText(repeat);

        viewHolder.iconView.setOnClickListener(view -> ((ListView) paramViewGroup).performItemClick(view, i, R.id.button1));

        viewHolder.layoutView.setOnClickListener(view -> ((ListView) paramViewGroup).performItemClick(view, i, R.id.lay1));

        // The lambda can capture only effectively final locals, and viewHolder is assigned on two
        // paths, hence this copy.
        ViewHolder finalViewHolder = viewHolder;
        viewHolder.switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> syncSwitch(i, finalViewHolder, paramViewGroup, compoundButton, isChecked));
        // The row gets its state only after this position's listener is attached, so binding a
        // reused row never reports a toggle for the position it showed before.
        viewHolder.switchView.setChecked(this.enabledStates.get(i));

        return paramView;
    }
}
