/*
 * Robolectric tests that drive the app's settings screen by tapping rows and dialog buttons, then
 * check what was written to the set1 preferences and what the screen shows after a full restart.
 * Media serves as the device's media store, so the ringtone list has entries. ShadowMediaPlayer
 * hooks capture the preview player. restart ends the activity and opens a fresh one, so checks
 * made after it pass only on values read back from storage. The intents started by the permission
 * dialog, and back presses sent through the window, check the order of navigation.
 */
package com.obrolia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSettings;

public class SettingsTest extends AppTest {

    /** The device's media store: internal audio lists three ringtones, external none. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Each row holds four values: the id, then the title three times. The caller's
            // projection must therefore name exactly four columns, or MatrixCursor rejects the
            // row. Ids start at 1, so Gamma has id 3, which the ringtone test expects in the
            // preview's content URI.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.toString().contains("internal")) {
                String[] titles = {"Alpha", "Beta", "Gamma"};
                for (int i = 0; i < 3; i++) cursor.addRow(new Object[] {i + 1, titles[i], titles[i], titles[i]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private SharedPreferences set1() {
        return activity.getSharedPreferences("set1", Context.MODE_PRIVATE);
    }

    private void openSettings() {
        tap(view(R.id.lay2));
    }

    /**
     * The old activity is paused, stopped and destroyed before a new one launches, so later checks
     * see only what was persisted and not what the old views still held.
     */
    private void restart() {
        controller.pause().stop().destroy();
        launch();
        openSettings();
    }

    @Test
    public void dialogsAndSwitchesAreSavedAndShown() {
        launch();
        openSettings();
        assertEquals("Sound and vibration", text(view(R.id.type)));
        tap(view(R.id.lay1));
        tap(dialog().findViewById(R.id.button3));
        tap(view(R.id.lay4));
        tap(dialog().findViewById(R.id.button6));
        tap(view(R.id.lay3));
        ((NumberPicker) dialog().findViewById(R.id.numberPicker)).setValue(1);
        tap(dialog().findViewById(R.id.ok));
        tap(view(R.id.lay5));
        tap(dialog().findViewById(R.id.button3));
        tap(view(R.id.vib));
        tap(view(R.id.puzzleMode));
        tap(view(R.id.lay6));
        // All five dialog choices are saved in one string under moreSetting and compared whole, so
        // the order of its fields is checked too.
        assertEquals("[2,0,5,1,2]", set1().getString("moreSetting", null));
        // Each key defaults to true, so a key that was never written fails the check. Passing
        // proves all three switches were stored as false.
        assertFalse(set1().getBoolean("vib", true) || set1().getBoolean("puzzleMode", true)
                || set1().getBoolean("snooze", true));
        restart();
        assertEquals("Vibration only", text(view(R.id.type)));
        assertEquals("30 minutes", text(view(R.id.time)));
        assertEquals("1 minute", text(view(R.id.sTime)));
        assertEquals("Lights", text(view(R.id.puzzle)));
        assertFalse(((Switch) view(R.id.switch1)).isChecked() || ((Switch) view(R.id.switch2)).isChecked()
                || ((Switch) view(R.id.switch3)).isChecked());
    }

    @Test
    public void ringtoneListFromTheMediaStore() {
        launch();
        openSettings();
        // Before a media provider is registered, the sound row lay2 is GONE and the sound reads
        // Default. After the provider is set up and the activity restarted, the row can be tapped
        // and shows the first ringtone, Alpha.
        assertEquals(View.GONE, view(R.id.lay2).getVisibility());
        assertEquals("Default", text(view(R.id.aSound)));
        Robolectric.setupContentProvider(Media.class, "media");
        // Every data source gets a 1000 ms duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created, so the test can count them and take the
        // last one as the preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        restart();
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        assertEquals("Alpha", text(view(R.id.aSound)));
        tap(view(R.id.lay2));
        ListView list = view(R.id.list);
        assertEquals(3, list.getCount());
        // Clicks the third item (position and id 2), which is Gamma in the provider's order.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Gamma", text(view(R.id.music)));
        assertEquals("[0,2,1,5,1]", set1().getString("moreSetting", null));
        tap(view(R.id.setLay));
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(2, players.size());
        assertEquals("content://media/internal/audio/media/3", preview.getSourceUri().toString());
        assertEquals(State.STARTED, preview.getState());
        tap(view(R.id.back));
        assertEquals("Gamma", text(view(R.id.aSound)));
        // Leaving the list must end playback; any state but STARTED passes.
        assertNotEquals(State.STARTED, preview.getState());
    }

    @Test
    public void policyAndPermissions() {
        launch();
        openSettings();
        tap(view(R.id.policy));
        // The policy screen replaces the settings views, so switch1 is missing until back restores
        // them.
        assertNull(view(R.id.switch1));
        tap(view(R.id.back));
        assertNotNull(view(R.id.switch1));
        tap(view(R.id.call));
        // With neither permission granted, the dialog joins all three texts. Yes then starts the
        // overlay request first and the battery request for this package second.
        assertEquals(activity.getString(R.string.call1) + activity.getString(R.string.call2)
                + activity.getString(R.string.call3), text(dialog().findViewById(R.id.tex2)));
        tap(dialog().findViewById(R.id.yes));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStartedActivity(activity).getAction());
        Intent battery = nextStartedActivity(activity);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + activity.getPackageName(), battery.getDataString());
        // Both granted: only the battery settings list opens.
        shadowOf(activity.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
        tap(view(R.id.call));
        assertEquals(activity.getString(R.string.call1), text(dialog().findViewById(R.id.tex2)));
        tap(dialog().findViewById(R.id.yes));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStartedActivity(activity).getAction());
        assertNull(nextStartedActivity(activity));
    }

    /** Back as the system sends it: the press and the release through the window. */
    private void back() {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backKeyReturnsToTheList() {
        // The provider is registered before launch so that the sound row lay2 in settings is
        // visible and can be tapped; the ringtone test shows that it is GONE without a provider.
        Robolectric.setupContentProvider(Media.class, "media");
        launch();
        openSettings();
        tap(view(R.id.lay3));
        tap(dialog().findViewById(R.id.ok));
        // Each path starts from the screen holding layClock, which the previous back returned to.
        // The empty path checks the settings screen opened above, {lay2} reopens settings, {lay2,
        // lay2} goes on to the ringtone list, and {lay2, policy} goes on to the policy. In every
        // case a single back must bring layClock back without finishing the activity.
        int[][] paths = {{}, {R.id.lay2}, {R.id.lay2, R.id.lay2}, {R.id.lay2, R.id.policy}};
        for (int[] path : paths) {
            for (int id : path) tap(view(id));
            assertNull(view(R.id.layClock));
            back();
            assertNotNull(view(R.id.layClock));
            assertFalse(activity.isFinishing());
        }
        // Back from the screen holding layClock is the only press that finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }
}
