package com.obrolia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class AlarmListTest extends AppTest {

    @Before
    public void use24Hours() {
        ShadowSettings.set24HourTimeFormat(true);
    }

    private ListView list() {
        return view(R.id.list);
    }

    private <T extends View> T row(int i, int id) {
        return list().getChildAt(i).findViewById(id);
    }

    private String s(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** Answers the open time picker with h:m. */
    private static void pick(int h, int m) {
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(h, m);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void add(int h, int m) {
        tap(view(R.id.lay1));
        pick(h, m);
    }

    private Dialog alarmDialog(int i) {
        tap(row(i, R.id.button1));
        return dialog();
    }

    private List<Long> armed() {
        List<Long> times = new ArrayList<>();
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) times.add(alarm.triggerAtTime);
        return times;
    }

    /** Waits for the async reschedule, then checks the trigger times of everything armed. */
    private void assertArmed(Long... times) {
        List<Long> expected = List.of(times);
        pump(2);
        for (int i = 0; i < 20 && !expected.equals(armed()); i++) pump(1);
        assertEquals(expected, armed());
    }

    /** h:m, days after Monday 2 March 2026. */
    private static long at(int days, int h, int m) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monday8());
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private String stored(String key) {
        return activity.getSharedPreferences("set1", Context.MODE_PRIVATE).getString(key, null);
    }

    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchShowsListWithClockAndAsksForMissingPermissions() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
        activity = controller.get();
        assertNull(view(R.id.list));
        controller.start().postCreate(null).resume().visible();
        pumpUntil(() -> list() != null && list().getAdapter() != null);
        assertEquals("08:00.", text(view(R.id.clock)));
        assertTrue(text(view(R.id.day)).startsWith("03/02"));
        assertEquals(View.VISIBLE, view(R.id.push).getVisibility());
        assertEquals(s(R.string.call1) + s(R.string.call2) + s(R.string.call3), text(view(R.id.tex2)));

        String app = RuntimeEnvironment.getApplication().getPackageName();
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app, true);
        controller.pause().stop().destroy();
        launch();
        assertEquals(s(R.string.call1) + s(R.string.call3), text(view(R.id.tex2)));

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().destroy();
        launch();
        assertEquals(View.GONE, view(R.id.push).getVisibility());
    }

    @Test
    public void addsAlarmAndEditsItsTimeFromTheRow() {
        launch();
        add(9, 30);
        assertEquals(1, list().getCount());
        assertEquals("9:30", text(row(0, R.id.time1)));
        assertEquals(s(R.string.everyday), text(row(0, R.id.range1)));
        assertFalse(((CompoundButton) row(0, R.id.switch1)).isChecked());

        tap(row(0, R.id.lay1));
        pick(10, 15);
        assertEquals(1, list().getCount());
        assertEquals("10:15", text(row(0, R.id.time1)));
    }

    @Test
    public void switchesArmTheNearestEnabledAlarmNineMinutesEarly() {
        launch();
        SystemClock.setCurrentTimeMillis(monday8() + 30_000);
        add(9, 5);
        add(10, 0);
        assertArmed();
        tap(row(1, R.id.switch1));
        assertArmed(at(0, 9, 51));
        tap(row(0, R.id.switch1));
        assertToast(s(R.string.time_hm, 1, 5));
        assertArmed(at(0, 8, 56));

        tap(alarmDialog(0).findViewById(R.id.switch1));
        assertFalse(((CompoundButton) row(0, R.id.switch1)).isChecked());
        assertArmed(at(0, 9, 51));
    }

    @Test
    public void repeatDaysSetTheLabelTheToastAndTheNextTime() {
        launch();
        SystemClock.setCurrentTimeMillis(monday8() + 30_000);
        add(8, 5);
        Dialog d = alarmDialog(0);
        tap(d.findViewById(R.id.switch1));
        assertToast(s(R.string.time_m, 5));
        assertArmed(at(0, 8, 5));
        assertEquals(s(R.string.everyday), text(row(0, R.id.range1)));

        tap(d.findViewById(R.id.button1));
        assertToast(s(R.string.time_dm, 1, 5));
        assertEquals(" _ T W T F S S", text(row(0, R.id.range1)));
        assertArmed(at(1, 7, 56));

        tap(d.findViewById(R.id.lay1));
        pick(10, 5);
        assertEquals("10:05", text(d.findViewById(R.id.time1)));
        assertToast(s(R.string.time_dhm, 1, 2, 5));

        for (int id : new int[] {R.id.button2, R.id.button3, R.id.button4, R.id.button5}) tap(d.findViewById(id));
        assertEquals(s(R.string.weekend), text(row(0, R.id.range1)));
        assertArmed(at(5, 9, 56));
        tap(d.findViewById(R.id.button6));
        assertEquals(" _ _ _ _ _ _ S", text(row(0, R.id.range1)));
        tap(d.findViewById(R.id.button7));
        assertToast(s(R.string.time_hm, 2, 5));
        assertEquals(s(R.string.today), text(row(0, R.id.range1)));
        assertFalse(((CompoundButton) d.findViewById(R.id.checkBox)).isChecked());
        assertArmed(at(0, 9, 56));

        tap(row(0, R.id.lay1));
        pick(7, 5);
        assertEquals(s(R.string.tomorrow), text(row(0, R.id.range1)));
        assertArmed(at(1, 6, 56));

        tap(d.findViewById(R.id.checkBox));
        tap(d.findViewById(R.id.button6));
        tap(d.findViewById(R.id.button7));
        assertEquals(s(R.string.weekday), text(row(0, R.id.range1)));

        // Day letters stay on their days west of UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            tap(d.findViewById(R.id.button1));
            assertEquals(" _ T W T F _ _", text(row(0, R.id.range1)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deletingAnAlarmLeavesOnlyTheOthersArmed() {
        launch();
        add(9, 0);
        add(10, 0);
        tap(row(1, R.id.switch1));
        assertArmed(at(0, 9, 51));

        tap(alarmDialog(0).findViewById(R.id.gomi));
        tap(dialog().findViewById(R.id.yes));
        assertEquals(1, list().getCount());
        assertEquals("10:00", text(row(0, R.id.time1)));
        assertArmed(at(0, 9, 51));

        tap(alarmDialog(0).findViewById(R.id.gomi));
        tap(dialog().findViewById(R.id.yes));
        assertEquals(0, list().getCount());
        assertArmed();
    }

    @Test
    public void alarmsSurviveRestartAndClockShowsTheNextOne() {
        launch();
        add(7, 30);
        add(8, 30);
        add(9, 0);
        tap(row(0, R.id.switch1));
        tap(row(2, R.id.switch1));
        tap(alarmDialog(2).findViewById(R.id.button1));

        controller.pause().stop().destroy();
        launch();
        assertEquals(3, list().getCount());
        assertEquals("9:00", text(row(2, R.id.time1)));
        assertEquals(" _ T W T F S S", text(row(2, R.id.range1)));
        assertTrue(((CompoundButton) row(0, R.id.switch1)).isChecked());
        assertFalse(((CompoundButton) row(1, R.id.switch1)).isChecked());
        assertArmed(at(1, 7, 21));

        tap(view(R.id.layClock));
        assertEquals("2026.03.03  07:30:00", text(dialog().findViewById(R.id.tex)));
    }

    @Test
    public void scrollingTheListLeavesEveryAlarmAsItWas() {
        launch();
        for (int m = 0; m < 10; m++) add(9, m);
        tap(row(0, R.id.switch1));
        tap(row(2, R.id.switch1));
        assertArmed(at(0, 8, 51));
        String before = stored("alarmSetL");
        list().scrollListBy(2000);
        list().scrollListBy(-2000);
        idle();
        assertEquals(before, stored("alarmSetL"));
        assertArmed(at(0, 8, 51));
    }

    @Test
    public void alarmWithNoDaysTurnsOnAsOneTimeAfterAnotherDialog() {
        launch();
        add(9, 0);
        Dialog d = alarmDialog(0);
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7}) tap(d.findViewById(id));
        tap(d.findViewById(R.id.gomi));
        tap(dialog().findViewById(R.id.no));
        tap(row(0, R.id.switch1));
        assertEquals(s(R.string.today), text(row(0, R.id.range1)));
        assertEquals("[0]", stored("settingL"));
        assertArmed(at(0, 8, 51));
    }

    @Test
    public void backOnTheListStaysOnTheList() {
        launch();
        ListView shown = list();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(shown, list());
    }
}
