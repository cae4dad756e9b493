/*
 * Drives the grid puzzles of a ringing alarm through touches and item clicks, and checks what the
 * screen reports back. ring() opens the ringing screen for puzzle 4 or 5 and caches its GridView,
 * which every other helper reads, so it must run first. For puzzle 4, board() reads the 5×5
 * numbers, dfs() finds an orthogonal path hitting a target sum, and solve() traces that path with
 * touch events. For puzzle 5, tapCell() reads the distance each probed cell shows, and the test
 * works out the hidden cell's row and column from two probes.
 */
package com.obrolia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A tall screen keeps all 100 cells of puzzle 5 on screen.
@Config(qualifiers = "h900dp")
public class GridPuzzleTest extends AppTest {

    /**
     * Set by ring() and read by every helper below; it stays null until a test calls ring().
     */
    private GridView grid;

    /** Rings a due alarm with the given puzzle and lifts the cover. */
    private void ring(int puzzle) {
        Context app = RuntimeEnvironment.getApplication();
        // The last moreSetting entry selects the puzzle; commit() writes synchronously, so the
        // value is stored before the activity opens.
        app.getSharedPreferences("set1", Context.MODE_PRIVATE).edit()
                .putString("moreSetting", "[0,0,1,5," + puzzle + "]").commit();
        // The time extra lies 1000 ms before monday8(), so the alarm is already due when the
        // screen opens.
        launch(new Intent(app, MainActivity.class).putExtra("req", 0).putExtra("broad", 2)
                .putExtra("time", monday8() - 1000).putExtra("snooze", 0));
        tap(view(R.id.button));
        assertEquals(View.INVISIBLE, view(R.id.ad).getVisibility());
        grid = view(R.id.gridview);
    }

    private String cell(int i) {
        return text(grid.getChildAt(i));
    }

    /**
     * Reads only the first 25 children, the 5×5 board of puzzle 4; every cell's text must parse as
     * an integer.
     */
    private int[] board() {
        int[] d = new int[25];
        for (int i = 0; i < 25; i++) d[i] = Integer.parseInt(cell(i));
        return d;
    }

    private boolean lock(int id, int drawable) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Sends a touch at cell i's centre and returns the path sum shown in textView5. */
    private String touch(int action, int i) {
        // Cells are treated as spaced by the column width plus one pixel, at column i % 5 and row
        // i / 5; with w = 100, cell 7 is touched at (252, 151).
        int w = grid.getColumnWidth();
        MotionEvent e = MotionEvent.obtain(0, 0, action, i % 5 * (w + 1) + w / 2f, i / 5 * (w + 1) + w / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
        idle();
        return text(view(R.id.textView5));
    }

    /**
     * Searches depth-first over orthogonal neighbours for a simple path from at whose values sum
     * exactly to left. On success path holds the cells in order; on failure it is as it was on
     * entry. The edge-column checks give -1, so a move never wraps to another row, and a branch
     * stops once the remaining sum is no longer positive.
     */
    private boolean dfs(int[] d, List<Integer> path, int at, int left) {
        path.add(at);
        left -= d[at];
        if (left == 0) return true;
        for (int n : new int[] {at % 5 > 0 ? at - 1 : -1, at % 5 < 4 ? at + 1 : -1, at - 5, at + 5}) {
            if (left > 0 && n >= 0 && n < 25 && !path.contains(n) && dfs(d, path, n, left)) return true;
        }
        path.remove(path.size() - 1);
        return false;
    }

    /** Traces and releases a path summing to target; returns the releases used (a tap refills a board without one). */
    private int solve(int target) {
        // Each pass reads the board afresh, tries start cells until one yields a path, and counts
        // one release.
        for (int releases = 1; ; releases++) {
            int[] d = board();
            List<Integer> path = new ArrayList<>();
            for (int s = 0; s < 25 && path.isEmpty(); s++) dfs(d, path, s, target);
            // With no path, a down and an up on cell 0 make a bare tap that still counts as a
            // release, and the loop retries on the board that follows.
            touch(MotionEvent.ACTION_DOWN, path.isEmpty() ? 0 : path.get(0));
            for (int i = 1; i < path.size(); i++) touch(MotionEvent.ACTION_MOVE, path.get(i));
            // The running sum must equal the target before release; this is checked only when a
            // path was traced.
            if (!path.isEmpty()) assertEquals(String.valueOf(target), text(view(R.id.textView5)));
            touch(MotionEvent.ACTION_UP, 0);
            if (!path.isEmpty()) return releases;
        }
    }

    @Test
    public void gridPuzzleSolvedByTracingPathsToBothTargets() {
        ring(4);
        int releases = solve(Integer.parseInt(text(view(R.id.textView4))));
        // Solving the first target turns lock1 to lock8 while lock2 is unchanged; the second
        // target then turns lock2.
        assertTrue(lock(R.id.lock1, R.drawable.lock8));
        assertFalse(lock(R.id.lock2, R.drawable.lock8));
        releases += solve(Integer.parseInt(text(view(R.id.textView6))));
        assertTrue(lock(R.id.lock2, R.drawable.lock8));
        // The result dialog counts every release, including the bare taps.
        assertEquals(String.valueOf(releases), text(dialog().findViewById(R.id.missText)));
    }

    @Test
    public void tracedPathRefusesDiagonalWrapAndReentryAndStepsBack() {
        ring(4);
        int[] d = board();
        // Cell 4 is the top-right corner. A move to 5 wraps to the next row and a move to 8 is
        // diagonal, so both leave the sum at d[4].
        touch(MotionEvent.ACTION_DOWN, 4);
        assertEquals("" + d[4], touch(MotionEvent.ACTION_MOVE, 5));
        assertEquals("" + d[4], touch(MotionEvent.ACTION_MOVE, 8));
        assertEquals("" + (d[4] + d[9]), touch(MotionEvent.ACTION_MOVE, 9));
        // From 9, cell 10 is again a wrap and is ignored.
        assertEquals("" + (d[4] + d[9]), touch(MotionEvent.ACTION_MOVE, 10));
        touch(MotionEvent.ACTION_MOVE, 14);
        touch(MotionEvent.ACTION_MOVE, 13);
        int sum = d[4] + d[9] + d[14] + d[13];
        // Cell 8 now lies directly above 13 and joins the path.
        assertEquals("" + (sum + d[8]), touch(MotionEvent.ACTION_MOVE, 8));
        // Cell 9 is on the path but is not the previous cell, so re-entering it changes nothing.
        assertEquals("" + (sum + d[8]), touch(MotionEvent.ACTION_MOVE, 9));
        // Moving back onto the previous cell, 13, steps back and drops 8 from the sum.
        assertEquals("" + sum, touch(MotionEvent.ACTION_MOVE, 13));
    }

    /**
     * Counts the lock images showing lock4, one per find in puzzle 5.
     */
    private int finds() {
        int n = 0;
        for (int id : new int[] {R.id.lock1, R.id.lock2, R.id.lock3}) n += lock(id, R.drawable.lock4) ? 1 : 0;
        return n;
    }

    /** Taps cell i; returns the distance it then shows, or -1 on a find. */
    private int tapCell(int i) {
        int before = finds();
        grid.performItemClick(grid.getChildAt(i), i, i);
        idle();
        return finds() > before ? -1 : Integer.parseInt(cell(i));
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // The same grid must remain after back, so the puzzle was neither closed nor rebuilt.
        assertSame(grid, view(R.id.gridview));
    }

    @Test
    public void sequencePuzzleFoundThreeTimesByDistance() {
        ring(5);
        assertEquals(100, grid.getChildCount());
        int taps = 0, miss = 0;
        String shown = null;
        for (int round = 0; round < 3; round++) {
            // Row + column from cell 0, row + 9 - column from cell 9.
            int target = 0, d0 = tapCell(0), d9 = -1;
            taps++;
            // tapCell gives -1 when cell 0 is itself the target, so target stays 0 and both later
            // probes are skipped.
            if (d0 >= 0) {
                // shown and miss keep the text and index of the last probed cell, which must be
                // unchanged once the dialog opens.
                shown = cell(miss = 0);
                target = 9;
                d9 = tapCell(9);
                taps++;
            }
            if (d9 >= 0) {
                shown = cell(miss = 9);
                // d0 - d9 = 2c - 9, so c is the column. For example, a target at row 3, column 6
                // gives d0 = 9 and d9 = 6, so c = (9 - 6 + 9) / 2 = 6, the row is 9 - 6 = 3, and
                // the target is 36.
                int c = (d0 - d9 + 9) / 2;
                target = (d0 - c) * 10 + c;
                assertEquals(-1, tapCell(target));
                taps++;
            }
            // Back is ignored while the puzzle rings, during a find's reveal and after it.
            if (round == 0) back();
            int t = target;
            // Rounds 0 and 1 wait until the found cell turns dark grey before probing again; t
            // exists because the lambda needs an effectively final variable.
            if (round < 2) pumpUntil(() -> ((ColorDrawable) grid.getChildAt(t).getBackground()).getColor() == Color.DKGRAY);
            if (round == 0) back();
        }
        pumpUntil(() -> dialog() != null);
        assertEquals(shown, cell(miss));
        // The dialog's count covers every tap, probes included.
        assertEquals(String.valueOf(taps), text(dialog().findViewById(R.id.missText)));
    }
}
