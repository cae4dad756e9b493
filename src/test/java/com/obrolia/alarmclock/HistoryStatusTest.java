/*
 * Seeds the wake-up history and puzzle statistics in the set2 preferences, opens the history and
 * status pages from the main list, and checks the texts, grades, chart series and ranks they show.
 * history() and stats() write before launch(), and the rank loop also leaves the page and reopens
 * it so the page reads the new values. row() builds list rows straight from the adapter, detail()
 * opens a row's dialog, reads it and closes it, and page() gathers a status page's visible
 * figures. back() returns to the alarm list.
 */
package com.obrolia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HistoryStatusTest extends AppTest {
    /**
     * The five value fields of a status page, in display order; page() appends only the ones
     * shown.
     */
    private static final int[] VALUES = {R.id.text1_1, R.id.text2_2, R.id.text3_3, R.id.text4_4, R.id.text5_5};

    private static SharedPreferences.Editor set2() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("set2", Context.MODE_PRIVATE).edit();
    }

    // n wake-ups at 07:00 on the n days before today, oldest first, taking ms(i) milliseconds
    private static void history(int n, IntUnaryOperator ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monday8());
        // Starts n days before monday8() at hour 7, keeping monday8()'s other fields.
        c.add(Calendar.DATE, -n);
        c.set(Calendar.HOUR_OF_DAY, 7);
        List<Long> start = new ArrayList<>();
        List<Long> wake = new ArrayList<>();
        for (int i = 0; i < n; i++, c.add(Calendar.DATE, 1)) {
            start.add(c.getTimeInMillis());
            wake.add(c.getTimeInMillis() + ms.applyAsInt(i));
        }
        // Both lists are stored in List.toString form, such as "[a, b]", and index i of each
        // belongs to the same wake-up.
        set2().putString("setTime", start.toString()).putString("wakeTime", wake.toString()).apply();
    }

    private static void stats(int[] plays, int[] highs, double[] aves, double[] points) {
        set2().putString("puzzlePlayCount", Arrays.toString(plays)).putString("puzzleHighScore", Arrays.toString(highs))
                .putString("puzzleAveScore", Arrays.toString(aves)).putString("puzzleAvePoint", Arrays.toString(points))
                .apply();
    }

    /**
     * Returns the y values of one data set in order, as a list string, so a whole series compares
     * at once.
     */
    private static String ys(Chart<?> chart, int set) {
        List<Float> ys = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSetByIndex(set).getValues()) ys.add(entry.getY());
        return ys.toString();
    }

    private static String join(View root, int... ids) {
        StringBuilder s = new StringBuilder(text(root.findViewById(ids[0])));
        for (int n = 1; n < ids.length; n++) s.append('|').append(text(root.findViewById(ids[n])));
        return s.toString();
    }

    /**
     * Builds the row through the adapter with no recycled view, so rows beyond the visible area
     * can be read too.
     */
    private View row(int position) {
        ListView list = view(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    // opens the detail dialog of a history row, reads it and closes it
    private String detail(int position) {
        ((ListView) view(R.id.list)).performItemClick(row(position), position, position);
        View d = dialog().getWindow().getDecorView();
        String s = join(d, R.id.title, R.id.timeText, R.id.wakeText, R.id.elapText, R.id.judgeText);
        tap(d.findViewById(R.id.button));
        return s;
    }

    // title and the shown figures of the status page
    private String page() {
        StringBuilder s = new StringBuilder(text(view(R.id.title_text)));
        for (int id : VALUES) if (view(id).isShown()) s.append('|').append(text(view(id)));
        return s.toString();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void historyListsDialogAndChart() {
        // 27 wake-ups, oldest the longest: 275.5 s down to 15.5 s
        history(27, i -> 275_500 - 10_000 * i);
        launch();
        tap(view(R.id.lay3));
        assertEquals(27, ((ListView) view(R.id.list)).getCount());
        // The list runs newest first: row 0 is i = 26 at 15.5 s, shown truncated as 15 sec with
        // grade S.
        assertEquals("2026/03/01|15 sec|S", join(row(0), R.id.textView, R.id.textView2, R.id.textView3));
        assertEquals("2026/02/03|275 sec|F", join(row(26), R.id.textView, R.id.textView2, R.id.textView3));
        // Row 16 is i = 10, which takes 275 500 - 100 000 = 175 500 ms. So 07:00.00 plus 175.5 s
        // reads 07:02.55, with 175 sec and grade D.
        assertEquals("2026/02/13|07:00.00|07:02.55|175 sec|D", detail(16));

        LineChart chart = view(R.id.line_chart);
        assertEquals(2, chart.getData().getDataSetCount());
        assertEquals("Seconds to wake|Average of last 25",
                chart.getData().getDataSetByIndex(0).getLabel() + "|" + chart.getData().getDataSetByIndex(1).getLabel());
        // The chart runs oldest first, so entry i holds 275 - 10i whole seconds.
        List<Float> seconds = new ArrayList<>();
        List<Float> averages = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            seconds.add(275f - 10 * i);
            // Averages use the unrounded seconds. Over the first i + 1 wake-ups the mean of 275.5
            // - 10k is 275.5 - 5i. From i = 25 the window is i - 24 to i, centred on i - 12, which
            // gives 395.5 - 10i, for example 145.5 at i = 25.
            averages.add((i < 25 ? 275.5f - 5 * i : 395.5f - 10 * i));
        }
        assertEquals(seconds.toString(), ys(chart, 0));
        assertEquals(averages.toString(), ys(chart, 1));
        // The asserted maximum is the largest second plus twice the 27 entries: 275 + 54 = 329.
        assertEquals(275 + 27 * 2, chart.getAxisLeft().getAxisMaximum(), 0f);

        // The 27 entries span 26 intervals, so x = width × 10 / 26 lands on entry 10, the same
        // wake-up as row 16.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() * 10f / 26, 5, 0));
        assertEquals("2026/02/13\n175 sec", text(chart.getMarker().findViewById(R.id.text)));
    }

    @Test
    public void historyGradeBands() {
        // Each pair straddles a grade boundary: S below 20, A+ to 29, A to 44, A- to 59, B to 89,
        // C to 119, D to 179, E to 239, F to 399, and G from 400.
        int[] secs = {19, 20, 29, 30, 44, 45, 59, 60, 89, 90, 119, 120, 179, 180, 239, 240, 399, 400};
        String[] grades = {"S", "A+", "A+", "A", "A", "A-", "A-", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G"};
        // just under the next second: whole seconds are truncated
        history(secs.length, i -> secs[secs.length - 1 - i] * 1000 + 999);
        launch();
        tap(view(R.id.lay3));
        // Rows run newest first and history() was fed secs in reverse, so row r carries secs[r].
        for (int r = 0; r < secs.length; r++) {
            String want = secs[r] + " sec|" + grades[r];
            assertEquals(want, join(row(r), R.id.textView2, R.id.textView3));
            // The detail text's first 29 characters are the date, two 8-character times and three
            // separators (10 + 1 + 8 + 1 + 8 + 1), leaving the seconds and the grade.
            assertEquals(want, detail(r).substring(29));
        }
    }

    @Test
    public void statusPagesShowFiguresAndWrap() {
        // the per-puzzle miss weights (*5, *1, /25, *1.5, /2) give distinct scores
        stats(new int[]{20, 100, 100, 100, 100, 7}, new int[]{100, 90, 80, 70, 60, 0},
                new double[]{100, 100, 100, 100, 100, 0}, new double[]{100, 100, 100, 100, 100, 0});
        set2().putInt("totalSnooze", 9).apply();
        launch();
        tap(view(R.id.lay4));
        // Overall sums the plays (20 + 4 × 100 + 7 = 427), shows totalSnooze 9, sums the five
        // puzzle scores (10 + 88 + 95 + 79 + 87 = 359) and rates 359 as C.
        String overall = "Overall|427|9|359 / 500|C";
        assertEquals(overall, page());
        assertEquals("[10.0, 88.0, 95.0, 79.0, 87.0]", ys(view(R.id.radar_chart), 0));
        String[] pages = {"Numbers|20|100|100.0|100.0|10 / 100", "Lights|100|90|100.0|100.0|88 / 100",
                "Slide|100|80|100.0|100.0|95 / 100", "Sums|100|70|100.0|100.0|79 / 100",
                "Search|100|60|100.0|100.0|87 / 100", "No puzzle|7", overall};
        // Right steps through the five puzzles and No puzzle, then wraps back to Overall; every
        // puzzle page has a four-point radar.
        for (String want : pages) {
            tap(view(R.id.right));
            assertEquals(want, page());
            if (want.endsWith("/ 100")) assertEquals(4, ((Chart<?>) view(R.id.radar_chart)).getData().getDataSetByIndex(0).getValues().size());
            if (want.startsWith("Lights")) assertEquals("[100.0, 50.0, 100.0, 88.0]", ys(view(R.id.radar_chart), 0));
        }
        // Left from Overall wraps to No puzzle, and the next left reaches Search.
        tap(view(R.id.left));
        assertEquals("No puzzle|7", page());
        tap(view(R.id.left));
        assertEquals(pages[4], page());
    }

    @Test
    public void puzzleScoreCapMinimumAndRankBands() {
        // capped at 100; 20 * 100 / 1000 * 1 play / 100 = 0 shows 1; unplayed shows 0
        stats(new int[]{200, 1, 0, 0, 0, 0}, new int[]{100, 10, 100, 0, 0, 0}, new double[]{100, 0, 100, 0, 0, 0},
                new double[6]);
        launch();
        tap(view(R.id.lay4));
        // Plays are 200 + 1 = 201 and scores are 100 + 1 + 0 = 101, ranked E.
        assertEquals("Overall|201|0|101 / 500|E", page());
        for (String want : new String[]{"100 / 100", "1 / 100", "0 / 100"}) {
            tap(view(R.id.right));
            assertEquals(want, text(view(R.id.text5_5)));
        }
        // Each pair straddles a rank boundary: A above 450, B to 450, C to 400, D to 300, E to
        // 200, F to 100, and G from 50 down.
        int[] totals = {451, 450, 401, 400, 301, 300, 201, 200, 101, 100, 51, 50};
        String ranks = "ABBCCDDEEFFG";
        for (int n = 0; n < totals.length; n++) {
            // 100 plays and high score 5 * s give puzzle score s; unplayed ones score 0
            int[] plays = new int[6];
            int[] highs = new int[6];
            for (int p = 0; p < 5; p++) {
                // For a total of 301, puzzles 0 to 2 get high score 500 and puzzle 3 gets 5,
                // scoring 100 + 100 + 100 + 1; puzzle 4 stays unplayed.
                highs[p] = 5 * Math.max(0, Math.min(100, totals[n] - 100 * p));
                plays[p] = highs[p] > 0 ? 100 : 0;
            }
            stats(plays, highs, new double[6], new double[6]);
            // Leaving and reopening the status page makes it show the stats just written.
            back();
            tap(view(R.id.lay4));
            assertEquals(totals[n] + " / 500|" + ranks.charAt(n), text(view(R.id.text3_3)) + "|" + text(view(R.id.text4_4)));
        }
    }

    @Test
    public void oldFiveSlotStatsAndHalfUpAverages() {
        // These arrays have only five slots, without the no-puzzle entry.
        stats(new int[]{3, 1, 1, 1, 1}, new int[]{80, 0, 0, 0, 0}, new double[]{82.35, 0, 0, 0, 0},
                new double[]{2.25, 0, 0, 0, 0});
        launch();
        tap(view(R.id.lay4));
        // Plays are 3 + 4 × 1 = 7, and a total score of 6 ranks G.
        assertEquals("Overall|7|0|6 / 500|G", page());
        tap(view(R.id.right));
        // Averages show one decimal rounded half up: 82.35 becomes 82.4 and 2.25 becomes 2.3.
        assertEquals("Numbers|3|80|82.4|2.3|2 / 100", page());
        tap(view(R.id.left));
        assertEquals("Overall|7|0|6 / 500|G", page());
        tap(view(R.id.left));
        // The missing sixth slot shows as 0 on the No puzzle page.
        assertEquals("No puzzle|0", page());
    }

    @Test
    public void backReturnsToListFromHistoryAndStatus() {
        launch();
        for (int row : new int[]{R.id.lay3, R.id.lay4}) {
            tap(view(row));
            back();
            // After back, neither the status title nor the history chart remains, and the list
            // holds the alarm adapter again.
            assertNull(view(R.id.title_text));
            assertNull(view(R.id.line_chart));
            assertEquals(AlarmAdapter.class, ((ListView) view(R.id.list)).getAdapter().getClass());
        }
    }
}
