/*
 * Exercises the ringing alarm end to end under Robolectric. The tests fire alarms and broadcasts,
 * start the alarm and wake-up services directly, and solve the numbers, lights and sliding puzzles
 * the screen shows. ring() launches a due alarm for a chosen puzzle; the solve helpers read the
 * buttons and press them with performClick, so the paused looper's clock does not move between
 * presses. Started and stopped services, scheduled alarms and the set2 preferences record the
 * outcome, which each test checks after the result dialog or the stop button. The tests move the
 * app's clock by setting SystemClock.
 */
package com.obrolia.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/** The ringing alarm: its delivery, services, puzzles 1–3 with their results, snooze and limits. */
public class RingingTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the earliest alarm in the shadow AlarmManager, or null when none is scheduled.
     */
    private static ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * Returns the Intent inside the alarm's PendingIntent, carrying the extras the receiver will
     * get.
     */
    private static Intent saved(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The next started (or stopped) service of the given class, skipping others. */
    private static Intent service(boolean started, Class<?> type) {
        ShadowApplication shadow = shadowOf(app());
        // Each call consumes queued intents, so intents of other classes are discarded and a later
        // call sees only newer ones.
        for (Intent i; (i = started ? shadow.getNextStartedService() : shadow.getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** The app's clock: in paused looper mode System.currentTimeMillis reads uptime. */
    private static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Fires a due alarm for the given puzzle as the receiver does; returns its time. */
    private long ring(int puzzle) {
        prefs("set1").edit().putString("moreSetting", "[0,0,2,5," + puzzle + "]").apply();
        long due = now();
        // A time equal to now() makes the alarm due the moment the activity opens.
        launch(new Intent().putExtra("req", 0).putExtra("time", due).putExtra("broad", 2));
        return due;
    }

    /** Clicks without running the looper, which would move the clock a frame. */
    private static void press(View view) {
        view.performClick();
    }

    private View button(int i) {
        // Buttons are looked up by the resource names button1, button2 and so on, so index i maps
        // to button i + 1.
        return view(activity.getResources().getIdentifier("button" + (i + 1), "id", activity.getPackageName()));
    }

    private int solveNumbers(int misses) {
        // Pressing 25 before 1 is out of order, so each press counts as one miss, which the result
        // dialog later shows.
        for (int i = 0; i < misses; i++) press(find("25"));
        for (int n = 1; n <= 25; n++) press(find("" + n));
        return misses;
    }

    private View find(String label) {
        for (int i = 0; ; i++) if (text(button(i)).equals(label)) return button(i);
    }

    /**
     * Returns the bit mask of the cells that a press on cell c of the 4×4 board toggles: the cell
     * and its orthogonal neighbours, with the column checks preventing wrap-around. For example, c
     * = 5 sets bits 5, 4, 6, 1 and 9, which is 0x272.
     */
    private static int flips(int c) {
        return 1 << c | (c % 4 > 0 ? 1 << c - 1 : 0) | (c % 4 < 3 ? 1 << c + 1 : 0)
                | (c > 3 ? 1 << c - 4 : 0) | (c < 12 ? 1 << c + 4 : 0);
    }

    private int lights() {
        int board = 0;
        for (int c = 0; c < 16; c++) {
            // A cell counts as lit when its background came from button_select1; bit c stands for
            // cell c.
            if (shadowOf(button(c).getBackground()).getCreatedFromResId() == R.drawable.button_select1) board |= 1 << c;
        }
        return board;
    }

    /** Presses the fewest cells that make the shown board all lit or all dark; returns the presses. */
    private int solveLights() {
        // A board that is already uniform is first broken by pressing cell 0, and that press
        // counts as a move.
        int presses = lights() == 0 || lights() == 0xFFFF ? 1 : 0;
        if (presses == 1) press(button(0));
        int board = lights(), best = 0xFFFF;
        // Tries all 65 536 press sets. XOR makes the press order irrelevant, and best starts at
        // all 16 cells, so any smaller solution replaces it.
        for (int set = 0; set < 1 << 16; set++) {
            int x = board;
            for (int c = 0; c < 16; c++) if ((set >> c & 1) == 1) x ^= flips(c);
            if ((x == 0 || x == 0xFFFF) && Integer.bitCount(set) < Integer.bitCount(best)) best = set;
        }
        for (int c = 0; c < 16; c++) if ((best >> c & 1) == 1) press(button(c));
        return presses + Integer.bitCount(best);
    }

    /** Breadth-first search from the shown board to 1–8 in rows; taps the path and returns its length. */
    private int solveSliding() {
        StringBuilder shown = new StringBuilder();
        // The hidden button is the blank, written as 0, so the state is nine characters read row
        // by row.
        for (int c = 0; c < 9; c++) shown.append(button(c).getVisibility() == View.VISIBLE ? text(button(c)) : "0");
        String start = shown.toString(), goal = "123456780";
        // The start maps to itself to mark it visited; every other state maps to the state it was
        // reached from.
        Map<String, String> parent = new HashMap<>(Map.of(start, start));
        Deque<String> queue = new ArrayDeque<>(List.of(start));
        // Breadth-first order means the first path that reaches the goal is a shortest one.
        while (!parent.containsKey(goal)) {
            String s = queue.remove();
            int blank = s.indexOf('0');
            for (int t = 0; t < 9; t++) {
                // Only cells at grid distance 1 from the blank can slide into it.
                if (Math.abs(t / 3 - blank / 3) + Math.abs(t % 3 - blank % 3) != 1) continue;
                char[] next = s.toCharArray();
                next[blank] = next[t];
                next[t] = '0';
                if (parent.putIfAbsent(new String(next), s) == null) queue.add(new String(next));
            }
        }
        List<Integer> taps = new ArrayList<>();
        // Each state's blank index is the cell tapped to reach it, so walking the parents back
        // from the goal and prepending gives the taps in order.
        for (String s = goal; !s.equals(start); s = parent.get(s)) taps.add(0, s.indexOf('0'));
        // an already ordered board is checked after any tap, even one that moves nothing
        if (taps.isEmpty()) taps.add(0);
        for (int t : taps) press(button(t));
        return taps.size();
    }

    @Test
    public void armedAlarmRingsPuzzleUntilSolvedAndEarlyBroadcastWaits() throws Exception {
        prefs("set1").edit().putString("moreSetting", "[1,3,1,5,1]").apply();
        // with a ringtone listed, the chosen position 3 is passed to the service
        ContentValues tone = new ContentValues();
        tone.put(MediaStore.Audio.Media.TITLE, "Bell");
        tone.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
        tone.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        app().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
        launch();
        tap(view(R.id.lay1));
        TimePickerDialog picker = (TimePickerDialog) dialog();
        // Picking 08:01 schedules the trigger 60 000 ms after monday8(), as the assertion below
        // shows.
        picker.updateTime(8, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ListView list = view(R.id.list);
        pumpUntil(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.switch1));
        pumpUntil(() -> nextAlarm() != null);
        ScheduledAlarm alarm = nextAlarm();
        assertEquals(monday8() + 60000, alarm.triggerAtTime);
        // The clock moves one second past the trigger before the PendingIntent is sent, so the
        // alarm is due.
        SystemClock.setCurrentTimeMillis(monday8() + 61000);
        alarm.operation.send();
        idle();
        Intent opened = nextStartedActivity(activity);
        // The receiver opens the activity as a new task that clears any earlier one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        launch(opened);
        Intent ringing = service(true, AlarmService.class);
        // The extras pass the ringtone position 3 and type 1 to AlarmService.
        assertEquals(3, ringing.getIntExtra("alarm", 0));
        assertEquals(1, ringing.getIntExtra("type", 0));
        press(view(R.id.button));
        solveNumbers(0);
        assertNotNull(service(false, AlarmService.class));

        // A broadcast for a time five minutes ahead opens a dimmed screen with no cover button and
        // starts WakeUpService with that time instead of ringing.
        long due = now() + 300000;
        app().sendBroadcast(new Intent(app(), AlarmBroadcastReceiver.class)
                .putExtra("req", 0).putExtra("time", due).putExtra("broad", 2));
        idle();
        launch(nextStartedActivity(activity));
        assertEquals(0.05f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertNull(view(R.id.button));
        assertEquals(due, service(true, WakeUpService.class).getLongExtra("time", 0));
    }

    @Test
    public void alarmServiceRingsAndVibratesPerTypeUntilDestroyed() {
        // The default alarm URI gets 1000 ms of media info so that the shadow player can prepare
        // and play it.
        DataSource sound = DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowVibrator vibrator = shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
        for (int type = 0; type < 3; type++) {
            players.clear();
            ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class,
                    new Intent().putExtra("alarm", -1).putExtra("type", type)).create().startCommand(0, 1);
            // Type 0 plays and vibrates, type 1 only plays, and type 2 only vibrates; destroying
            // the service stops the vibration and ends any player.
            assertEquals(type != 2, !players.isEmpty() && players.get(0).isReallyPlaying());
            assertEquals(type != 1, vibrator.isVibrating());
            service.destroy();
            assertFalse(vibrator.isVibrating());
            if (type != 2) assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        }
    }

    @Test
    public void wakeUpServiceHoldsWakeLockUntilAlarmTime() {
        ServiceController<WakeUpService> service = Robolectric.buildService(WakeUpService.class,
                new Intent().putExtra("time", now() + 300000)).create().startCommand(0, 1);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // At 299 s of the 300 s wait the lock is still held and the service still runs; 2 s more
        // pass the alarm time, and the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertTrue(lock.isHeld());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A second service with a 60 s wait shows that destroying it early releases its lock.
        service = Robolectric.buildService(WakeUpService.class, new Intent().putExtra("time", now() + 60000))
                .create().startCommand(0, 1);
        lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void puzzlesOneToThreeShowResultAndRecordWakeUp() throws Exception {
        // 100 older wake-ups, then puzzle 1 twice (the second score clamped at 0), puzzle 2 and puzzle 3
        String old = IntStream.rangeClosed(1, 100).boxed().toList().toString();
        prefs("set2").edit().putString("setTime", old).putString("wakeTime", old).apply();
        int[] puzzles = {1, 1, 2, 3}, waits = {12000, 60000, 20000, 40000}, scores = new int[4], moves = new int[4];
        for (int k = 0; k < 4; k++) {
            int p = puzzles[k], wait = waits[k];
            long due = ring(p);
            long start = now();
            press(view(R.id.button));
            // The clock is moved before solving because press() never runs the looper, so the
            // whole wait counts as elapsed time.
            SystemClock.setCurrentTimeMillis(start + wait);
            int m = moves[k] = p == 1 ? solveNumbers(k + 1) : p == 2 ? solveLights() : solveSliding();
            Dialog result = dialog();
            JSONArray starts = new JSONArray(prefs("set2").getString("setTime", ""));
            // the dialog is built a frame after the last tap, at the stored wake time
            long elapsed = new JSONArray(prefs("set2").getString("wakeTime", "")).getLong(99) - start;
            assertTrue(elapsed - wait < 100);
            // For k = 0, one miss and about 12 000 ms give 100 - 3 - 2500 / 500 = 92. For k = 1,
            // two misses and about 60 000 ms give 100 - 6 - 101 = -7, which is clamped to 0.
            // Integer division truncates, so the under-100 ms frame delay never shifts a penalty
            // step for these waits.
            int score = scores[k] = (int) Math.max(0, p == 1 ? 100 - 3 * m - (elapsed - 9500) / 500
                    : p == 2 ? 100 - m / 4 - (elapsed - 4000) / 500 : 100 - m / 10 - (elapsed - 25000) / 1000);
            // Elapsed time is shown as two-digit minutes, two-digit seconds and three-digit
            // milliseconds.
            assertEquals(String.format("%02d:%02d.%03d", elapsed / 60000, elapsed / 1000 % 60, elapsed % 1000),
                    text(result.findViewById(R.id.timeText)));
            assertEquals(p == 1 ? "Misses" : "Moves", text(result.findViewById(R.id.miss)));
            assertEquals("" + m, text(result.findViewById(R.id.missText)));
            assertEquals("0", text(result.findViewById(R.id.snoozeText)));
            assertEquals(score + " points", text(result.findViewById(R.id.scoreText)));
            int[] stars = {R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
            for (int s = 0; s < 4; s++) {
                // Star s lights when the score exceeds 29 + 20s, that is above 29, 49, 69 and 89,
                // so a score of 92 lights all four.
                assertEquals(score > 29 + 20 * s ? R.drawable.star1 : R.drawable.star0,
                        shadowOf(((ImageView) result.findViewById(stars[s])).getDrawable()).getCreatedFromResId());
            }
            assertNotNull(service(false, AlarmService.class));
            assertEquals(100, starts.length());
            assertEquals(due, starts.getLong(99));
            assertEquals(k + 2, starts.getLong(0));
            tap(result.findViewById(R.id.button));
            assertTrue(activity.isFinishing());
        }
        // Puzzle 1 was played twice, and puzzles 2 and 3 once each.
        assertEquals("[2,1,1,0,0,0]", prefs("set2").getString("puzzlePlayCount", ""));
        // Puzzle 1 keeps its higher score, 92, and averages (92 + 0) / 2 = 46.0; its average
        // misses are (1 + 2) / 2 = 1.5.
        assertEquals("[92," + scores[2] + "," + scores[3] + ",0,0,0]", prefs("set2").getString("puzzleHighScore", ""));
        assertEquals("[46.0," + (double) scores[2] + "," + (double) scores[3] + ",0.0,0.0,0.0]",
                prefs("set2").getString("puzzleAveScore", ""));
        assertEquals("[1.5," + (double) moves[2] + "," + (double) moves[3] + ",0.0,0.0,0.0]",
                prefs("set2").getString("puzzleAvePoint", ""));
    }

    @Test
    public void lightsTapFlipsTheCellAndItsNeighboursOnly() {
        ring(2);
        press(view(R.id.button));
        for (int c = 0; c < 16; c++) {
            int before = lights();
            press(button(c));
            // XOR of the masks before and after the press leaves exactly the cells the press
            // toggled.
            assertEquals("cell " + c, flips(c), before ^ lights());
        }
    }

    @Test
    public void withoutPuzzleTheStopButtonEndsTheAlarm() {
        prefs("set1").edit().putBoolean("puzzleMode", false).apply();
        long due = ring(1);
        // Without puzzle mode the service gets alarm -1 and no puzzle buttons exist.
        assertEquals(-1, service(true, AlarmService.class).getIntExtra("alarm", 0));
        assertNull(button(0));
        tap(view(R.id.button));
        assertNotNull(service(false, AlarmService.class));
        assertTrue(activity.isFinishing());
        // The stop counts as a play in the last, no-puzzle slot, and the due time is stored as the
        // only set time.
        assertEquals("[0,0,0,0,0,1]", prefs("set2").getString("puzzlePlayCount", ""));
        assertEquals("[" + due + "]", prefs("set2").getString("setTime", ""));
        assertEquals(30, saved(nextAlarm()).getIntExtra("req", 0));
    }

    @Test
    public void snoozeArmsItsOwnCodeAndCarriesTheCount() throws Exception {
        ring(1);
        long tap = now();
        tap(view(R.id.button02));
        assertEquals("Rings in 5 min", ShadowToast.getTextOfLatestToast());
        assertNotNull(service(false, AlarmService.class));
        assertTrue(activity.isFinishing());
        ScheduledAlarm snooze = nextAlarm();
        Intent extras = saved(snooze);
        // The snooze alarm fires 30 s after the tap but carries a time five minutes on, with
        // request code 15, broad 3 and a snooze count of 1.
        assertEquals(tap + 30000, snooze.triggerAtTime);
        assertEquals(tap + 300000, extras.getLongExtra("time", 0));
        assertEquals(15, extras.getIntExtra("req", 0));
        assertEquals(3, extras.getIntExtra("broad", 0));
        assertEquals(1, extras.getIntExtra("snooze", 0));
        // Setting the clock to the carried time before sending makes the snoozed ring due.
        SystemClock.setCurrentTimeMillis(extras.getLongExtra("time", 0));
        snooze.operation.send();
        idle();
        launch(nextStartedActivity(activity));
        press(view(R.id.button));
        solveNumbers(0);
        assertEquals("1", text(dialog().findViewById(R.id.snoozeText)));
        assertEquals("97 points", text(dialog().findViewById(R.id.scoreText)));
    }

    @Test
    public void ringingIgnoresBackAndStopsAfterTheRingLimit() {
        long start = ring(1);
        // Listing AlarmService as running in the shadow ActivityManager makes it appear among the
        // running services the app can query.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AlarmService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // Back while ringing leaves the puzzle's 25th button in place and the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNotNull(button(24));
        assertFalse(activity.isFinishing());
        // ring step 2: (2 + 1) * 5 minutes
        SystemClock.setCurrentTimeMillis(start + 899000);
        // 899 s is one second short of the 900 s limit, so pumping five frames must not finish the
        // activity.
        pump(5);
        assertFalse(activity.isFinishing());
        // Past 900 s the activity finishes on its own, stops AlarmService and schedules an alarm
        // with request code 30, as the stop button does.
        SystemClock.setCurrentTimeMillis(start + 901000);
        pumpUntil(activity::isFinishing);
        assertNotNull(service(false, AlarmService.class));
        assertEquals(30, saved(nextAlarm()).getIntExtra("req", 0));
    }
}
