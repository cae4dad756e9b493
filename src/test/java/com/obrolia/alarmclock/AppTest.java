package com.obrolia.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs MainActivity as the app joins it. The app's package is instrumented so that its
 * System.currentTimeMillis reads Robolectric's clock, which the tests set and move; its Timer
 * still ticks on its own thread in real time and posts to the main looper, which pump() runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obrolia.alarmclock")
public abstract class AppTest {

    /** Monday 2 March 2026, 08:00 on the test machine's clock zone. */
    protected static long monday8() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 2, 8, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setClock() {
        SystemClock.setCurrentTimeMillis(monday8());
    }

    /** Opens the app from its launcher icon and waits until the alarm list is built. */
    protected MainActivity launch() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        pumpUntil(() -> activity.findViewById(R.id.list) != null
                && ((ListView) activity.findViewById(R.id.list)).getAdapter() != null);
        return activity;
    }

    /** Starts MainActivity with the given intent, as the alarm receiver or the system would. */
    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        pump(3);
        return activity;
    }

    /** Lets the app's Timer tick about n times at its 100 ms period and runs what it posted. */
    protected void pump(int n) {
        for (int i = 0; i < n; i++) {
            try {
                Thread.sleep(110);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected void pumpUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) pump(1);
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Runs what is posted to the main looper without waiting for the Timer. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The latest dialog's content view, where the dialog's own views are looked up. */
    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
