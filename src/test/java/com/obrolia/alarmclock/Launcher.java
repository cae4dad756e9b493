/*
 * Prints the visible texts of the app's first screen. launch() starts MainActivity with a launcher
 * intent, drives the looper until the alarm list is filled, and print() walks the view tree.
 */
package com.obrolia.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -B test -Dtest=Launcher): opens the app under Robolectric as its launcher
 * icon would, runs the main looper until the alarm list shows, and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The app's Timer ticks on its own thread in real time and posts to the main looper.
        ListView list = null;
        // Stops once the list exists with an adapter and a child view for every item, or after 200
        // rounds of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < list.getCount()
                || list.getAdapter() == null); i++) {
            // The real sleep gives the Timer thread time to post, and idleFor then runs those
            // posts on the looper's clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = activity.findViewById(R.id.list);
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips every descendant of a hidden view.
        if (!view.isShown()) return;
        // Buttons extend TextView, so their labels print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
