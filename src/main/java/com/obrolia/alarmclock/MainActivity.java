/*
 * Runs the whole alarm app in one activity: it keeps the alarms as four parallel Gson lists in
 * shared preferences, arms only the earliest enabled one through AlarmManager, and turns a launch
 * from the alarm broadcast into a ringing screen with a puzzle that must be solved to stop it.
 * handleLaunchIntent reads the "req", "time", "broad" and "snooze" extras and picks the wait,
 * ringing or list path through broadcastType. A Timer posts ticks to the main thread, and onTick
 * acts on screenId and on the startup counter stage. Dialogs are built by MainDialogFragment from
 * dialogType and selectedIndex, which callers set before showDialogFragment. A solved puzzle is
 * scored and added to the statistics, AlarmService is stopped, and a one-off broadcast with
 * request code 30 is armed before the activity finishes. Banners, the interstitial and the
 * rewarded offer depend on consentStatus and on adFreeUntil.
 */
package com.obrolia.alarmclock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single activity serves the alarm list, settings, statistics, the ringing puzzles and the wait
 * screen before an alarm. screenId tells which is showing: 0 list, 1 ringing, 10 settings or
 * policy, 12 history, 13 status, 101 wait, and negative during the sequence reveal.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Request code given to the overlay-permission settings screen; onActivityResult compares
     * against it to know which result came back.
     */
    public static int overlayRequestCode = 1000;
    /**
     * wakeCount is raised once per startup in onTick, up to 100000, and picks when the reward
     * prompt appears; level counts targets found in the sequence puzzle; lastTarget is the cell of
     * the last find; selectedIndex points into the alarm lists, or at a history row; currentIndex
     * is reused as the next number, the sliding blank, the hidden target or the status page.
     */
    private int wakeCount, pushCount, level, lastTarget, selectedIndex, currentIndex;
    /**
     * Request code from the launch intent: an alarm's list index for a regular alarm, index plus
     * 15 for its snooze, and 30 for the relaunch armed after a puzzle is solved or the ringing
     * times out.
     */
    private int requestCode;
    /**
     * settingsLoaded is false while loadSettings runs and true once it ends; onTick stage 2 and
     * the list build wait for it. The three switches are persisted in the "set1" preferences.
     */
    private boolean settingsLoaded, snoozeEnabled, vibrateEnabled, puzzleMode;
    /**
     * startTime is set at launch and again when a puzzle starts; it bounds the ringing time and
     * measures the solve time. adFreeUntil is an epoch time in ms, with 0 meaning no reward was
     * earned. lastAlarmTime becomes the start of a history entry.
     */
    private long startTime, adFreeUntil, lastAlarmTime;
    /**
     * View ids reused by position across layouts: puzzle cells, the radio buttons of the settings
     * dialogs and the seven day buttons of the alarm dialog all look up their views here by index.
     */
    private final int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
            R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18,
            R.id.button19, R.id.button20, R.id.button21, R.id.button22, R.id.button23, R.id.button24, R.id.button25};

    /**
     * missCount is reset by setupGameScreen and counts taps, moves or releases, depending on the
     * puzzle; puzzleType (1 to 5) picks the scoring rule in updateResultDialog.
     */
    private int missCount, puzzleType;
    /**
     * Selects the content MainDialogFragment builds; showTimePickerDialog and onTimeSet also read
     * it to tell adding an alarm (0) from editing one (above 1).
     */
    private int dialogType;
    /**
     * One entry per alarm in each of the four lists below, all at the same index, so every add or
     * remove must touch all four together. A repeat mode of 1 means repeat on the selected
     * weekdays, 0 means one time.
     */
    private List<Integer> repeatModes = new ArrayList<>();
    /**
     * Seven flags per alarm, Monday at index 0 through Sunday at index 6, as computeNextAlarmTime
     * maps Calendar.DAY_OF_WEEK onto them.
     */
    private List<Boolean[]> weekDays = new ArrayList<>();
    /**
     * [0] alert type (0 sound and vibration, 1 sound, 2 vibration), [1] ringtone position, [2]
     * ringing duration step worth (n + 1) × 5 minutes, [3] snooze minutes from 1 to 60, [4] puzzle
     * choice with 0 meaning random. loadPreferences replaces the whole array when JSON is stored.
     */
    private int[] settingValues = new int[5];
    /**
     * Alarm times packed as hour × 100 + minute, so 7:30 is stored as 730 and 23:05 as 2305.
     */
    private List<Integer> alarmTimes = new ArrayList<>();
    /**
     * Its size is the number of alarms; onAlarmTimeRowClick refuses to add an eleventh.
     */
    private List<Boolean> alarmEnabled = new ArrayList<>();

    // snooze logic
    private int broadcastType = -1;
    /**
     * snoozeCount counts snoozes of the ringing in progress and travels between launches in the
     * "snooze" extra; totalSnoozeCount is the persisted sum over all wake-ups.
     */
    private int snoozeCount, totalSnoozeCount;

    // stats
    private int screenId;
    /**
     * Startup step counter: on the list screen ticks move it 0, 1, 2, 3; on the ringing screen it
     * goes from 0 to 1 once settings have loaded.
     */
    private int stage = 0;
    /**
     * History lists kept in step: entry i is an alarm time and the moment it was dismissed, at
     * most 100 entries, oldest first.
     */
    private List<Long> startTimes = new ArrayList<>(), wakeTimes = new ArrayList<>();
    /**
     * Per-puzzle statistics with six slots: indices 0 to 4 for the five puzzles and 5 for the
     * screen without a puzzle, where only the play count is used.
     */
    private List<Integer> playCounts = new ArrayList<>(), highScores = new ArrayList<>();
    private List<Double> averageScores = new ArrayList<>(), averagePoints = new ArrayList<>();
    /**
     * Per-cell state read by the grid adapters: in the sum puzzle 0 is free, 1 the head of the
     * traced path and 2 a traced cell; in the sequence puzzle level + 1 fills the reveal and level
     * + 4 marks a found target.
     */
    private final List<Integer> gridValues = new ArrayList<>();
    /**
     * Ringtone titles in the order of the RingtoneManager cursor; settingValues[1] indexes into
     * this list.
     */
    private final List<String> ringtoneTitles = new ArrayList<>();
    // dialog
    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    /**
     * The AlertDialog on screen; onPause and the Back handling reset it to null, which
     * dispatchKeyEvent reads as no dialog open.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Content view of the last dialog built; onTimeSet and computeNextAlarmTime update controls
     * inside it when it belongs to the alarm dialog.
     */
    private View dialogView;
    /**
     * Line chart on the history screen; updateHistoryChart fills it.
     */
    private LineChart historyChart;
    /**
     * Adapter of the list on screen: alarms on the list screen, history rows on the history
     * screen.
     */
    private BaseAdapter listAdapter;
    /**
     * Current tick source; scheduleTimer replaces it and cancelTimer drops it.
     */
    private Timer timer;
    /**
     * Built while the activity is constructed on the main thread, so anything posted to it runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    private NumberGridAdapter gridAdapter;
    private TargetGridAdapter gameAdapter;
    private SoundPool soundPool;
    /**
     * gridSize is the column width in px of the sum puzzle grid, read on the first touch and
     * reused afterwards.
     */
    private int soundId, gridSize;
    /**
     * Ringtone being previewed on the ringtone screen; stopped before another starts and in
     * onPause.
     */
    private Ringtone ringtone;
    // cells traced in the grid puzzle
    private List<Integer> selectedCells;
    // click flag for service
    private boolean backPressed = false, alarmStopped;
    // for ad
    private FrameLayout adContainer;
    /**
     * Null until a load succeeds, and cleared again once the ad has been shown.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * True when the consent update reports the user in the EEA or in an unknown location; the
     * settings screen shows the consent entry only then.
     */
    private boolean isEea;
    // for ad consent
    private ConsentForm consentForm;
    private int consentStatus; // 0: unknown, 1: personalized, 2: non-personalized

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("report", "onCreate");
        super.onCreate(savedInstanceState);
        // Volume keys adjust the alarm stream while this activity is in front, matching what the
        // alarm plays on.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        // for ads consent check
        requestConsent();
        // Defaults used until loadPreferences reads stored values; handleLaunchIntent may load
        // them during this same call.
        snoozeEnabled = true;
        // set pre-defined settings
        settingValues[3] = 5;// snooze minutes
        settingValues[0] = 0;// sound and vib
        settingValues[1] = 0;// ringtone
        settingValues[4] = 1;// puzzle
        settingValues[2] = 1;// ringing duration step
        // Must come after the defaults above, because the launch path may start AlarmService or a
        // puzzle using settingValues.
        handleLaunchIntent();
    }

    private boolean isAlarmServiceRunning() {
        // Scans the running services for AlarmService by class name; on recent Android versions
        // the list holds only this app's own services, which is all this check needs.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AlarmService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void initAds() {
        // The interstitial load below is started right away, without waiting for the
        // initialization callback.
        MobileAds.initialize(this, status -> {
        });
        loadInterstitialAd();
    }

    /* LOADING ALARM LIST SCREEN */
    private void showAlarmList() {
        // First build of the list after startup, and the rebuild after a solved puzzle; unlike
        // showAlarmListScreen it reloads preferences and, once settingsLoaded is true, restarts
        // the 500 ms tick and wires every row.
        showListScreen();
        loadPreferences();
        screenId = 0;
        updateClock();
        dialogType = 0;

        // Stops an AlarmService still running, so the list never shows while the alarm goes on
        // ringing.
        if (isAlarmServiceRunning()) {
            Intent stopIntent = new Intent(getApplication(), AlarmService.class);
            stopService(stopIntent);
        }
        if (settingsLoaded) {
            // Replaces the 100 ms startup tick with the regular 500 ms one.
            scheduleTimer(500);
            loadAd();
            ListView listView = (ListView) findViewById(R.id.list);
            if (listView != null) {
                // The adapter holds the live lists, so later edits show up after
                // notifyDataSetChanged without building a new adapter.
                listAdapter = new AlarmAdapter(
                        getApplicationContext(), R.layout.list_item2, repeatModes, weekDays, alarmTimes, alarmEnabled);
                LinearLayout layout1 = findViewById(R.id.lay1);
                listView.setAdapter(listAdapter);
                // disable click sound
                listView.setSoundEffectsEnabled(false);
                listView.setOnItemClickListener(
                        (parent, view, position, id) -> onAlarmItemClick(parent, view, position, id));
                findViewById(R.id.layClock)
                        .setOnClickListener(
                                view -> onTimeClick(view));
                findViewById(R.id.lay5)
                        .setOnClickListener(
                                view -> onHelpRowClick(view));
                LinearLayout layout2 = findViewById(R.id.lay3);
                if (layout2 != null)
                    layout2.setOnClickListener(
                            view -> onHistoryRowClick(view));
                LinearLayout layout3 = findViewById(R.id.lay4);
                if (layout3 != null)
                    layout3.setOnClickListener(
                            view -> onStatusRowClick(view));
                findViewById(R.id.lay2)
                        .setOnClickListener(
                                view -> onSettingsRowClick(view));
                if (layout1 != null)
                    layout1.setOnClickListener(
                            view -> onAlarmTimeRowClick(view));
            }
            // Any prompt overlay left visible by the layout is hidden until onTick or
            // checkPermissions asks for one.
            hidePromptOverlay();
        }
    }

    private void showAlarmListScreen() {
        // Lighter rebuild used when coming back from the settings, history and status screens; it
        // neither reloads preferences nor touches the timer, so the tick already running goes on.
        showListScreen();
        loadAd();
        screenId = 0;
        updateClock();
        dialogType = 0;
        if (isAlarmServiceRunning()) {
            stopService(new Intent(getApplication(), AlarmService.class));
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(listAdapter = new AlarmAdapter(
                getApplicationContext(), R.layout.list_item2, repeatModes, weekDays, alarmTimes, alarmEnabled));
        listView.setSoundEffectsEnabled(false);
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onAlarmItemClick(parent, view, position, id));
        findViewById(R.id.lay5).setOnClickListener(view -> onHelpRowClick(view));
        findViewById(R.id.lay2).setOnClickListener(view -> onSettingsRowClick(view));
        findViewById(R.id.layClock).setOnClickListener(view -> onTimeClick(view));
        LinearLayout layout = findViewById(R.id.lay3);
        if (layout != null) {
            layout.setOnClickListener(view -> onHistoryRowClick(view));
        }
        findViewById(R.id.lay4).setOnClickListener(view -> onStatusRowClick(view));
        findViewById(R.id.lay1).setOnClickListener(view -> onAlarmTimeRowClick(view));
        hidePromptOverlay();
    }

    /**
     * Every list rebuild goes through here, so both list builders start from a fresh activity_list
     * layout.
     */
    private void showListScreen() {
        setContentView(R.layout.activity_list);
    }

    private void scheduleTimer(int milliseconds) {
        // Cancelling first keeps at most one Timer alive; each new GameTimerTask starts its
        // counters at 0 and its first tick runs at once, since the delay is 0.
        cancelTimer();
        timer = new Timer();
        GameTimerTask task = new GameTimerTask();
        timer.schedule(task, 0, milliseconds);
    }

    private void loadPreferences() {
        // Reads the "set1" preferences; settingValues is replaced only when "moreSetting" exists,
        // so a first run keeps the defaults set in onCreate.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences preferences =
                getSharedPreferences("set1", Context.MODE_PRIVATE);
        String configJson = preferences.getString("moreSetting", null);

        if (configJson != null) {
            settingValues = gson.fromJson(configJson, int[].class);
        }
        snoozeEnabled = preferences.getBoolean("snooze", true);
        vibrateEnabled = preferences.getBoolean("vib", true);
        lastAlarmTime = preferences.getLong("lastTime", 0);
        puzzleMode = preferences.getBoolean("puzzleMode", true);
    }

    private void loadAdPreferences() {
        // Reads the counters behind the reward prompt: wakeCount and adFreeUntil drive onTick
        // stage 3, pushCount is only loaded and saved.
        SharedPreferences preferences =
                getSharedPreferences("set1", Context.MODE_PRIVATE);
        wakeCount = preferences.getInt("wake", 0);
        pushCount = preferences.getInt("push", 0);
        adFreeUntil = preferences.getLong("ad", 0);
    }

    @SuppressWarnings("unchecked")
    private void loadStats() {
        //reset
        startTimes = new ArrayList<>();
        wakeTimes = new ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences preferences =
                getSharedPreferences("set2", Context.MODE_PRIVATE);
        String configJson = preferences.getString("setTime", null);

        if (configJson != null) {
            startTimes =
                    (List<Long>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Long>>() {
                    }.getType());
        }
        configJson = preferences.getString("wakeTime", null);
        if (configJson != null) {
            wakeTimes =
                    (List<Long>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Long>>() {
                    }.getType());
        }
        configJson = preferences.getString("puzzlePlayCount", null);
        if (configJson != null) {
            playCounts =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        }
        configJson = preferences.getString("puzzleHighScore", null);
        if (configJson != null) {
            highScores =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        }
        configJson = preferences.getString("puzzleAveScore", null);
        if (configJson != null) {
            averageScores =
                    (List<Double>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Double>>() {
                    }.getType());
        }
        configJson = preferences.getString("puzzleAvePoint", null);
        if (configJson != null) {
            averagePoints =
                    (List<Double>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Double>>() {
                    }.getType());
        }
        totalSnoozeCount = preferences.getInt("totalSnooze", 0);

        // Brings the puzzle lists to six slots: an empty list gets six zeros, a stored list of
        // five gets the sixth slot for the screen without a puzzle. All four lists are padded
        // together, so they stay the same length as playCounts.
        if (playCounts.size() == 0) {
            for (int i = 0; i < 6; i++) {
                playCounts.add(0);
                highScores.add(0);
                averageScores.add(0.0);
                averagePoints.add(0.0);
            }
        } else if (playCounts.size() == 5) {
            playCounts.add(0);
            highScores.add(0);
            averageScores.add(0.0);
            averagePoints.add(0.0);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadSettings() {
        // Cleared at the start so onTick stage 2 and the ringing screen wait until all four alarm
        // lists are read.
        settingsLoaded = false;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences preferences =
                getSharedPreferences("set1", Context.MODE_PRIVATE);
        String configJson = preferences.getString("settingL", null);

        if (configJson != null) {
            repeatModes =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        } else {
            // With no "settingL" stored, a different preferences file named "set" is cleared and a
            // toast is shown; the alarm lists then keep whatever they held in memory.
            SharedPreferences.Editor editor = getSharedPreferences("set",
                    Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            Log.e("del", "set>>deleted");
            showSettingsDeletedToast();
        }

        configJson = preferences.getString("weekL", null);

        if (configJson != null) {
            weekDays =
                    (List<Boolean[]>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Boolean[]>>() {
                    }.getType());
        }

        configJson = preferences.getString("alarmTimeL", null);

        if (configJson != null) {
            alarmTimes =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        }

        configJson = preferences.getString("alarmSetL", null);

        if (configJson != null) {
            alarmEnabled =
                    (List<Boolean>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Boolean>>() {
                    }.getType());
        }
        // The four lists have been read; code waiting on this flag may now use them.
        settingsLoaded = true;
    }

    @SuppressWarnings("unchecked")
    private void reloadSettings() {
        // Same reads and fallbacks as loadSettings; updateDayButton calls it when it finds
        // settingsLoaded false.
        settingsLoaded = false;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences preferences =
                getSharedPreferences("set1", Context.MODE_PRIVATE);
        String configJson = preferences.getString("settingL", null);

        if (configJson != null) {
            repeatModes =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("set",
                    Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            Log.e("del", "set>>deleted");
            showSettingsDeletedToast();
        }

        configJson = preferences.getString("weekL", null);

        if (configJson != null) {
            weekDays =
                    (List<Boolean[]>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Boolean[]>>() {
                    }.getType());
        }

        configJson = preferences.getString("alarmTimeL", null);

        if (configJson != null) {
            alarmTimes =
                    (List<Integer>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                    }.getType());
        }

        configJson = preferences.getString("alarmSetL", null);

        if (configJson != null) {
            alarmEnabled =
                    (List<Boolean>) gson.fromJson(configJson, new com.google.gson.reflect.TypeToken<ArrayList<Boolean>>() {
                    }.getType());
        }
        settingsLoaded = true;
    }

    private void loadSettingsAsync() {
        // The new thread only posts loadSettings back to the handler of the calling main thread,
        // so the reading itself runs on the main thread after the current work, and settingsLoaded
        // turns true only then.
        Handler mainHandler = new Handler();
        new Thread(() -> mainHandler.post(() -> loadSettings())).start();
    }

    private void showStatusScreen() {
        // currentIndex is the status page here: 0 is the overall page, 1 to 5 the puzzles and 6
        // the screen without a puzzle; onStatusRowClick sets 0 before calling.
        screenId = 13;
        loadStats();
        setContentView(R.layout.status);
        loadAd();
        updateTitleAndPager(currentIndex);
        updateRadarChart(currentIndex);
        findViewById(R.id.right).setOnClickListener(
                view -> onNextPageClick(view));
        findViewById(R.id.left).setOnClickListener(
                view -> onPrevPageClick(view));
        findViewById(R.id.back).setOnClickListener(
                view -> onStatusBackClick(view));
        findViewById(R.id.back2).setVisibility(View.INVISIBLE);
    }

    private void onNextPageClick(View view) {
        // Leaving page 0 or page 5 first rebuilds the whole screen, which reloads the statistics
        // and redraws the current page, before the index moves on.
        vibrate();
        if (currentIndex == 0 || currentIndex == 5) {
            showStatusScreen();
        }
        // Wraps from page 6 back to page 0.
        if (++currentIndex > 6) {
            currentIndex = 0;
        }
        updateTitleAndPager(currentIndex);
    }

    private void onPrevPageClick(View view) {
        vibrate();
        if (currentIndex == 0 || currentIndex == 5) {
            showStatusScreen();
        }
        // Wraps from page 0 to page 6.
        if (--currentIndex < 0) {
            currentIndex = 6;
        }
        updateTitleAndPager(currentIndex);
    }

    private void onStatusBackClick(View view) {
        vibrate();
        showAlarmListScreen();
    }

    /*REQUEST PERMISSION*/
    private void checkPermissions() {
        // Skipped on the code-30 relaunch. Otherwise, on API 23 and up, the permission prompt
        // shows when battery optimisation still applies to the app or drawing over other apps is
        // not allowed.
        if (requestCode != 30) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(getPackageName())
                        || !Settings.canDrawOverlays(this)) {
                    showPromptOverlay(1);
                }
            }
            // wakeCount values 12 and 1 are stepped past here and saved.
            if (wakeCount == 12) {
                wakeCount += 1;
                saveAdPreferences();
            }
            Log.e("count", "wake=" + wakeCount);
            if (wakeCount == 1) {
                wakeCount += 1;
                saveAdPreferences();
            }
        }
    }

    private void showNumberPuzzle() {
        setContentView(R.layout.activity_sub01);
        loadAd();

        // setupGameScreen resets missCount and starts the tick; currentIndex is then the next
        // number expected, starting at 1.
        setupGameScreen(1);
        currentIndex = 1;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();

//ディスプレイのサイズ情報をsizeオブジェクトにセット
        disp.getSize(size);
        int screenWidth = size.x;
        // The numbers 1 to 25 in random order, one per button.
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            values.add(String.valueOf(i + 1));
        }
        Collections.shuffle(values);
        Button[] button = new Button[25];
        for (int i = 0; i < 25; i++) {
            button[i] = findViewById(
                    buttonIds[i]);
            button[i].setBackgroundResource(R.drawable.button_select7);
            // Text size in px grows with screen width: a 1080 px wide screen gives 1080 × 47 / 480
            // = 105 px after integer division.
            button[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 47 / 480));
            button[i].setText(values.get(i));
            button[i].setOnClickListener(
                    v -> onNumberButtonClick(v)
            );
        }
    }

    private void onNumberButtonClick(View v) {
        Button button = (Button) v;
        // A tap on the expected number hides that button and advances; any other tap is counted as
        // a miss.
        if (Integer.parseInt((String) button.getText()) == currentIndex) {
            button.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.keyNum))
                    .setText(String.format(getString(R.string.countValue), currentIndex));
            // Moving past 25 means all buttons are cleared, so the puzzle ends, the result dialog
            // opens and the alarm stops.
            if (++currentIndex == 26) {
                ((ImageView) findViewById(R.id.lock)).setImageResource(R.drawable.lock8);
                playKeySound();
                showDialogFragment(11);
                stopAlarm();
            }
        } else {
            missCount++;
        }
    }

    private void showLightsPuzzle() {
        // A 4 × 4 lights board where a press flips the cell and its orthogonal neighbours; it is
        // solved when all 16 cells share the same state.
        setContentView(R.layout.activity_sub02);

        loadAd();
        setupGameScreen(2);
        Button[] buttons = new Button[16];
        //サイズを取得
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();

//ディスプレイのサイズ情報をsizeオブジェクトにセット
        disp.getSize(size);
        int screenWidth = size.x;
        List<Boolean> checkButtons = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            // All cells start on; toggleLight shows button_select1 for on and button_select2 for
            // off.
            checkButtons.add(true);

            buttons[i] = findViewById(
                    buttonIds[i]);
            buttons[i].setBackgroundResource(
                    checkButtons.get(i) ? R.drawable.button_select1 : R.drawable.button_select2);
            buttons[i].setTag(i);
            // Cell text is a blank space, sized as 70 / 480 of screen width.
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 70 / 480));
            buttons[i].setText(" ");
            buttons[i].setOnClickListener(
                    v -> onLightCellClick(checkButtons, buttons, v)
            );
        }
        // scramble the board
        for (int i = 0; i < 100; i++) {
            // The board is scrambled by 100 random presses from the solved state; each press
            // undoes itself, so the player can always get back.
            int shuffleIndex = random.nextInt(16);

            toggleNeighbours(shuffleIndex, checkButtons, buttons);
        }
    }

    private void onLightCellClick(List<Boolean> checkButtons, Button[] buttons, View v) {
        toggleNeighbours((Integer) ((Button) v).getTag(), checkButtons, buttons);
        // Every press counts towards missCount, which is the press count for this puzzle.
        missCount++;
        int lit = 0;
        for (int i = 0; i < 16; i++) {
            if (checkButtons.get(i)) {
                lit++;
            }
        }
        // Solved with all 16 on or all 16 off.
        if (lit == 16 || lit == 0) {
            ((ImageView) findViewById(R.id.lock)).setImageResource(R.drawable.lock6);
            playKeySound();
            showDialogFragment(11);
            stopAlarm();
        }
    }

    private void showSlidingPuzzle() {
        // A 3 × 3 sliding board; currentIndex tracks the blank cell, which starts at 8.
        setContentView(R.layout.activity_sub03);

        loadAd();
        setupGameScreen(3);
        Button[] buttons = new Button[9];
        //サイズを取得
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();

//ディスプレイのサイズ情報をsizeオブジェクトにセット
        disp.getSize(size);

        int screenWidth = size.x;

        List<Integer> values = new ArrayList<>();
        currentIndex = 8;
        for (int i = 0; i < 9; i++) {
            values.add(i + 1);

            buttons[i] = findViewById(
                    buttonIds[i]);
            updateTileColor(buttons[i], values.get(i));
            buttons[i].setTag(i);
            // Tile text is sized as 100 / 480 of screen width.
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 100 / 480));
            buttons[i].setText(String.valueOf(values.get(i)));
            buttons[i].setOnClickListener(
                    v -> onSlideTileClick(buttons, values, v)
            );
        }
        // shuffleSlidingTiles makes only legal slides, so the board stays solvable. Its first
        // accepted move writes 0 over the 9 that began on the blank, leaving 1–8 and one 0.
        shuffleSlidingTiles(values);
        for (int i = 0; i < 9; i++) {
            updateTileColor(buttons[i], values.get(i));
            buttons[i].setText(String.valueOf(values.get(i)));
            // After the shuffle currentIndex is the cell holding 0, so the button hidden is the
            // blank's.
            if (values.get(i) == 0) buttons[currentIndex].setVisibility(View.INVISIBLE);
        }
    }

    private void onSlideTileClick(Button[] buttons, List<Integer> values, View v) {
        // A tap in the blank's row or column slides every tile between them one step towards the
        // blank and leaves the blank on the tapped cell; any other tap moves nothing. Every tap
        // counts as a miss.
        Button button = (Button) v;
        int index = (Integer) button.getTag();
        missCount++;
        if (index / 3 == currentIndex / 3) {
            // same row
            if (index > currentIndex) {
                button.setVisibility(View.INVISIBLE);
                buttons[currentIndex].setVisibility(View.VISIBLE);
                // Example: blank at 3, tap 5 copies cell 4 into 3 and cell 5 into 4, then the
                // blank moves to 5.
                for (int i = currentIndex; i < index; i++) {
                    values.set(i, values.get(i + 1));
                    buttons[i].setText(String.valueOf(values.get(i)));
                    updateTileColor(buttons[i], values.get(i));
                }
            } else if (index < currentIndex) {
                button.setVisibility(View.INVISIBLE);
                buttons[currentIndex].setVisibility(View.VISIBLE);
                for (int i = currentIndex; i > index; i--) {
                    values.set(i, values.get(i - 1));
                    buttons[i].setText(String.valueOf(values.get(i)));
                    updateTileColor(buttons[i], values.get(i));
                }
            }
            // The tapped cell becomes the blank; tapping the blank itself leaves the board as it
            // was.
            currentIndex = index;
            values.set(index, 0);
        } else if (index % 3 == currentIndex % 3) {
            // same column
            if (index > currentIndex) {
                button.setVisibility(View.INVISIBLE);
                buttons[currentIndex].setVisibility(View.VISIBLE);
                for (int i = currentIndex; i < index; i += 3) {
                    values.set(i, values.get(i + 3));
                    buttons[i].setText(String.valueOf(values.get(i)));
                    updateTileColor(buttons[i], values.get(i));
                }
            } else if (index < currentIndex) {
                button.setVisibility(View.INVISIBLE);
                buttons[currentIndex].setVisibility(View.VISIBLE);
                for (int i = currentIndex; i > index; i -= 3) {
                    values.set(i, values.get(i - 3));
                    buttons[i].setText(String.valueOf(values.get(i)));
                    updateTileColor(buttons[i], values.get(i));
                }
            }
            currentIndex = index;
            values.set(index, 0);
        }
        // solved when ordered by rows or by columns
        boolean solved = true;
        // Row order is 1 to 8 in cells 0 to 7; column order puts i % 3 × 3 + i / 3 + 1 in cell i,
        // so cell 1 must hold 4 and cell 3 must hold 2. Checking cells 0 to 7 leaves the blank at
        // 8 in both cases.
        for (int i = 0; i < 8; i++) {
            if (values.get(i) != i + 1) {
                solved = false;
                break;
            }
        }
        if (!solved) {
            solved = true;
            for (int i = 0; i < 8; i++) {
                if (values.get(i) != i % 3 * 3 + i / 3 + 1) {
                    solved = false;
                    break;
                }
            }
        }
        if (solved) {
            ((ImageView) findViewById(R.id.lock)).setImageResource(R.drawable.lock6);
            playKeySound();
            showDialogFragment(11);
            stopAlarm();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showGridPuzzle() {
        setContentView(R.layout.activity_sub04);
        loadAd();
        setupGameScreen(4);
        List<Integer> values = new ArrayList<>();
        int[] calValues = new int[2];
        Random random = new Random();
        // The first target lies in 10 to 19 and the second in 15 to 29; when they collide the
        // second is raised by one, so 17 and 17 become 17 and 18.
        calValues[0] = random.nextInt(10) + 10;
        calValues[1] = random.nextInt(15) + 15;
        if (calValues[1] == calValues[0]) calValues[1]++;
        TextView textView1 = findViewById(R.id.textView4);
        TextView textView2 = findViewById(R.id.textView6);
        textView1.setText(String.valueOf(calValues[0]));
        textView2.setText(String.valueOf(calValues[1]));
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(new Point());
        // gridValues holds the path state of each cell and values the digit shown in it, both 25
        // long.
        gridValues.clear();
        for (int i = 0; i < 25; i++) {
            gridValues.add(0);
            values.add(random.nextInt(9) + 1);
        }

        final GridView gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter =
                new NumberGridAdapter(
                        getApplicationContext(), R.layout.list_item, gridValues, values);
        gridview.setAdapter(gridAdapter);
        gridview.setOnTouchListener(
                (v, event) -> onGridTouch(values, calValues, gridview, v, event));
    }

    private boolean onGridTouch(List<Integer> values, int[] calValues, GridView gridview, View v, MotionEvent event) {
        // Cells are taken as gridSize + 1 px apart, and the width is read on the first touch, once
        // the grid exists on screen.
        if (gridSize == 0) {
            gridSize = gridAdapter.getColumnWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                // Touches past the right or bottom edge are clamped into the last column or row.
                // Example with gridSize 100: x = 250, y = 130 gives column 250 / 101 = 2 and row
                // 130 / 101 = 1, so cell 2 + 1 × 5 = 7.
                downX = downX > (gridSize + 1) * 5 - 1 ? (gridSize + 1) * 5 - 1 : downX;
                float downY = event.getY();
                downY = downY > (gridSize + 1) * 5 - 1 ? (gridSize + 1) * 5 - 1 : downY;
                int downIndex = (int) downX / (gridSize + 1) + (int) downY / (gridSize + 1) * 5;
                gridValues.set(downIndex, 1);
                gridAdapter.notifyDataSetChanged();
                // Each touch-down starts a new path holding only the touched cell, marked as the
                // head.
                selectedCells = new ArrayList<>();
                selectedCells.add(downIndex);
                break;
            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                x = x > (gridSize + 1) * 5 - 1 ? (gridSize + 1) * 5 - 1 : x;
                float y = event.getY();
                y = y > (gridSize + 1) * 5 - 1 ? (gridSize + 1) * 5 - 1 : y;
                int index = (int) x / (gridSize + 1) + (int) y / (gridSize + 1) * 5;
                boolean selected = false;
                // The head of the path; the checks below accept only its up, down, left or right
                // neighbour, with corners, edges and the bottom row (21 to 23) handled apart so no
                // index leaves the grid.
                int current = selectedCells.get(selectedCells.size() - 1);

                if (current == 0) {
                    if (index == 1 || index == 5) {
                        selected = true;
                    }
                } else if (current == 4) {
                    if (index == 3 || index == 9) {
                        selected = true;
                    }
                } else if (current == 20) {
                    if (index == 15 || index == 21) {
                        selected = true;
                    }
                } else if (current == 24) {
                    if (index == 19 || index == 23) {
                        selected = true;
                    }
                } else if (current < 4) {
                    if (index == current - 1
                            || index == current + 1
                            || index == current + 5) {
                        selected = true;
                    }
                } else if (current % 5 == 0) {
                    if (index == current - 5
                            || index == current + 5
                            || index == current + 1) {
                        selected = true;
                    }
                } else if (current % 5 == 4) {
                    if (index == current - 5
                            || index == current + 5
                            || index == current - 1) {
                        selected = true;
                    }
                } else {
                    if (current > 20) {
                        if (index == current - 1
                                || index == current + 1
                                || index == current - 5) {
                            selected = true;
                        }
                    } else {
                        if (index == current - 1
                                || index == current + 1
                                || index == current + 5
                                || index == current - 5) {
                            selected = true;
                        }
                    }
                }
                // Sliding back onto the previous cell retracts the head; otherwise a free
                // neighbour (state 0) extends the path, and already traced cells (state 2) cannot
                // be entered, so the path never crosses itself.
                if (selectedCells.size() > 1 && index == selectedCells.get(selectedCells.size() - 2)) {
                    //return to previous cell
                    selectedCells.remove(selectedCells.size() - 1);
                    gridValues.set(current, 0);
                    gridValues.set(index, 1);
                } else if (selected && gridValues.get(index) == 0) {
                    gridValues.set(index, 1);
                    gridValues.set(current, 2);
                    // add to list
                    selectedCells.add(index);
                }
                // Only the two changed cells are rebound; getChildAt takes a visible-child index,
                // which equals the position while the whole grid is on screen.
                View temp = gridview.getChildAt(index);
                gridview.getAdapter().getView(index, temp, gridview);
                temp = gridview.getChildAt(current);
                gridview.getAdapter().getView(current, temp, gridview);
                // display the sum of the traced cells
                int sum = 0;
                for (int i = 0; i < selectedCells.size(); i++) {
                    sum += values.get(selectedCells.get(i));
                }
                ((TextView) findViewById(R.id.textView5)).setText(String.valueOf(sum));
                break;

            case MotionEvent.ACTION_UP:
                // On release the path sum is taken, the used digits are zeroed and every cell's
                // path state is reset to 0.
                gridValues.clear();
                int pathSum = 0;
                for (int i = 0; i < 25; i++) {
                    gridValues.add(0);
                    if (selectedCells.size() > i) {
                        pathSum += values.get(selectedCells.get(i));
                        values.set(selectedCells.get(i), 0);
                    }
                }
                // Working bottom-up, an emptied cell takes a digit from above in its column or a
                // fresh random 1 to 9, so after this loop every cell again holds a digit from 1 to
                // 9.
                for (int i = 24; i >= 0; i--) {
                    int val = values.get(i);
                    // let the numbers above fall down, refill from the top
                    if (i > 4) {
                        if (val == 0) {
                            if (values.get(i - 5) != 0) {
                                values.set(i, values.get(i - 5));
                                values.set(i - 5, 0);
                            } else {
                                for (int n = i; n > 0; n -= 5) {
                                    if (values.get(n) > 0) {
                                        values.set(i, values.get(n));
                                        values.set(n, 0);
                                        break;
                                    }
                                }
                                if (values.get(i) == 0) {
                                    Random random = new Random();
                                    values.set(i, random.nextInt(9) + 1);
                                }
                            }
                        }
                    } else {
                        if (val == 0) {
                            Random random = new Random();
                            values.set(i, random.nextInt(9) + 1);
                        }
                    }
                }
                gridAdapter.notifyDataSetChanged();
                // updateLocks reports which target the sum hit: 1 marks the first target as -1, 2
                // the second. A path sum is at least 1, so a -1 target is never hit again.
                int result = updateLocks(calValues[0], calValues[1], pathSum);
                if (result == 1) {
                    calValues[0] = -1;
                } else if (result == 2) {
                    calValues[1] = -1;
                }
                // Each release counts as a miss, whether or not it opened a lock.
                missCount++;
                // The targets start different, so they are equal only when both are -1, meaning
                // both locks are open.
                if (calValues[0] == calValues[1]) {
                    showDialogFragment(11);
                    stopAlarm();
                }
                break;
            default:
                break;
        }

        // Returning false leaves the event to the grid's own handling as well.
        return false;
    }

    /**
     * A new instance is created by each scheduleTimer call. step, frame and tickCount therefore
     * restart at 0 whenever the period changes.
     */
    class GameTimerTask extends TimerTask {

        /**
         * step counts animation steps of the reveal; frame and step restart with each new task.
         */
        private int step, frame;
        private long tickCount;

        /**
         * Redraws one cell by rebinding the child view already on screen.
         */
        private void refreshCell(int position) {
            GridView gridView = (GridView) findViewById(R.id.gridview);
            View temp = gridView.getChildAt(position);
            gridView.getAdapter().getView(position, temp, gridView);
        }

        // reveal animation after the hidden target was found
        private void revealStep() {
            // frame is reset to 0 on each pass, so every tick advances the animation by one step.
            if (++frame > 0) {
                frame = 0;
                // Steps 0 to 9 fill the ten rows one at a time with level + 1, steps 10 to 19
                // clear them again, and steps 20 to 22 only redraw the target. At the 30 ms tick
                // the 23 steps take about 0.7 s.
                if (step < 10) {
                    for (int i = step * 10; i < step * 10 + 10; i++) {
                        gridValues.set(i, level + 1);
                        refreshCell(i);
                    }
                } else if (step < 20) {
                    for (int i = (step - 10) * 10; i < (step - 10) * 10 + 10; i++) {
                        gridValues.set(i, 0);
                        refreshCell(i);
                    }
                }
                // put target
                gridValues.set(lastTarget, level + 4);
                refreshCell(lastTarget);
                // After step 22 the animation ends. screenId 1 stops further reveal calls and
                // returns to the ringing screen, the tick returns to 500 ms and level rises. The
                // third find (level 3) completes the puzzle.
                if (++step == 23) {
                    step = 0;
                    screenId = 1;
                    // The target mark is cleared so the next round starts on a blank grid.
                    gridValues.set(lastTarget, 0);
                    refreshCell(lastTarget);
                    scheduleTimer(500);
                    level++;
                    if (level > 2) {
                        showDialogFragment(11);
                        stopAlarm();
                    }
                }
            }
        }

        private void onTick() {
            // alarm list screen
            if (screenId == 0) {
                // On the list screen the clock refreshes on every tick.
                updateClock();
                tickCount += 1;

                // Stage 0 only moves on; stage 1 does the one-time startup work; stage 2 waits for
                // settingsLoaded and then builds the list, checks permissions and re-arms the
                // alarm; stage 3 is the steady state.
                if (stage == 1) {
                    initAds();
                    loadSettingsAsync();
                    loadAdPreferences();

                    // count wake and ad count
                    if (wakeCount < 100000) {
                        // Counts this startup and saves it, stopping at 100000.
                        wakeCount += 1;
                        saveAdPreferences();
                    }
                    stage += 1;
                } else if (stage == 2 && settingsLoaded) {
                    stage += 1;
                    showAlarmList();
                    checkPermissions();
                    rescheduleAllAsync();
                } else if (stage == 0) stage += 1;
                // tickCount counts ticks of this timer, so the list refreshes every 30 ticks:
                // every 15 s at the 500 ms period.
                if (tickCount % 30 == 0 && listAdapter != null) listAdapter.notifyDataSetChanged();
                if (stage == 3) {
                    // Example: wakeCount 30 with no reward ever earned shows the offer and raises
                    // the count to 31, so the next tick does not show it again. An expired reward
                    // shows the renewal prompt instead, on each tick, until it is answered.
                    if (wakeCount % 15 == 0 && adFreeUntil == 0) {
                        showPromptOverlay(20);
                        wakeCount += 1;
                    } else if (adFreeUntil < System.currentTimeMillis()
                            && adFreeUntil > 0) {
                        showPromptOverlay(21);
                    }
                }
            }
            // wake screen
            if (screenId == 1) {
                updateClock();
                // The ringing screen re-arms the alarms once, on the first tick after settings
                // have loaded.
                if (stage == 0 && settingsLoaded) {
                    stage += 1;
                    rescheduleAllAsync();
                }

                // stop ringing after the configured duration
                if (isAlarmServiceRunning()
                        && System.currentTimeMillis()
                        > startTime + ((settingValues[2] + 1) * 1000 * 60 * 5)) {
                    stopAlarm();
                    // Request code 30 relaunches the app 500 ms later on the list path, as after a
                    // solved puzzle.
                    scheduleAlarm(30, System.currentTimeMillis() + 500, 2, 0);
                    finish();
                }
            }

            // screenId is negative (level - 5) only while the reveal animation runs. revealStep
            // sets it back to 1 when the animation ends.
            if (screenId < 0) {
                revealStep();
            }
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread; posting hands the tick to the main thread,
            // where views and lists may be touched.
            handler.post(() -> onTick());
        }
    }

    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        // dialogType 0 starts from the current time, above 1 from the edited alarm (730 gives 7
        // and 30), and otherwise from hour 0, minute 0.
        int hourSet = 0, minuteSet;

        if (dialogType == 0) {
            Calendar calendar = Calendar.getInstance();
            hourSet = calendar.get(Calendar.HOUR_OF_DAY);
            minuteSet = calendar.get(Calendar.MINUTE);
        } else if (dialogType > 1) {
            hourSet = alarmTimes.get(selectedIndex) / 100;
            minuteSet = alarmTimes.get(selectedIndex) - ((alarmTimes.get(selectedIndex) / 100) * 100);
        } else {
            minuteSet = 0;
        }
        // The fragment returns the chosen time through the activity's onTimeSet.
        newFragment.setTime(hourSet, minuteSet);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on any screen other than the list (0) or the ringing puzzle (1, or negative during
        // its reveal) returns to the list. From the wait screen (101), the start screen and a
        // 100 ms tick are set up first.
        if (screenId > 1
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                if (screenId == 101) {
                    showStartScreen();
                    scheduleTimer(100);
                }
                showAlarmListScreen();
                return true;
            } else {
                // A non-null dialog field means a dialog was open. The press clears it and is
                // consumed like the release, so the release navigates and the window never tracks
                // a Back that it does not see end.
                dialog = null;
                return true;
            }
        }
        // The list, the ringing screens and all other keys keep default handling.
        return super.dispatchKeyEvent(event);
    }

    /* LOADING ALARM TIME PICKER DIALOG BY TAPPING TIME */
    private void onAlarmTimeRowClick(View view) {
        vibrate();
        // At most ten alarms; the new alarm's index is the current size, which onTimeSet then
        // finds at selectedIndex.
        if (alarmEnabled.size() < 10) {
            selectedIndex = alarmEnabled.size();
            dialogType = 0;
            showTimePickerDialog(view);
        }
    }

    private void showStartScreen() {
        // Plain layout shown while settings load at startup.
        setContentView(R.layout.start);
    }

    /**
     * Builds every dialog from the activity's fields: dialogType picks the content, each builder
     * inflates owner.dialogView and hands it to owner.dialogBuilder, and onCreateDialog then
     * creates, shows and widens the dialog. Being nested, it may read and write the activity's
     * private fields.
     */
    @SuppressLint("InflateParams")
    public static class MainDialogFragment extends androidx.fragment.app.DialogFragment {
        /**
         * Elapsed-time chart of the statistics dialog.
         */
        private LineChart chart;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MainActivity owner = (MainActivity) getActivity();
            // Cleared so that the dialog is created afresh below from the new builder.
            owner.dialog = null;

            owner.dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(owner);

            if (owner.dialogType == 2) {
                // The alarm editor and the result dialog cannot be cancelled by Back or an outside
                // tap; they close only through their own buttons.
                setCancelable(false);
                showAlarmDialog();
            } else if (owner.dialogType == 3) {
                showAlertTypeDialog();
            } else if (owner.dialogType == 4) {
                showRingDurationDialog();
            } else if (owner.dialogType == 5) {
                showDeleteConfirmDialog();
            } else if (owner.dialogType == 6) {
                showSnoozeDialog();
            } else if (owner.dialogType == 7) {
                showPuzzleChoiceDialog();
            } else if (owner.dialogType == 11) {
                setCancelable(false);
                showStarDialog();
            } else if (owner.dialogType == 1) {
                showPermissionDialog();
            } else if (owner.dialogType > 12 && owner.dialogType < 16) {
                showRevisitDialog();
            } else if (owner.dialogType == 16) {
                showHistoryDialog();
            } else if (owner.dialogType == 17) {
                showChartDialog();
            } else if (owner.dialogType == 18) {
                showStatsDialog();
            } else if (owner.dialogType == 19) {
                showSetting11Dialog();
            } else if (owner.dialogType == 20) {
                showTimeDialog();
            }

            // None of the builders assigns owner.dialog, so after the reset above a new dialog is
            // created here each time.
            if (owner.dialog == null) owner.dialog = owner.dialogBuilder.create();
            owner.dialog.show();
            // display scaled too big, so resize it
            int width = getResources().getDisplayMetrics().widthPixels;
            Window window = owner.dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes the full screen width in px.
            params.width = width;
            owner.dialog.getWindow().setAttributes(params);
            return owner.dialog;
        }

        private void onStarContinueClick(MainActivity owner, View view) {
            owner.vibrate();
            // dialogType returns to 0 and a one-off broadcast with request code 30 is armed 500 ms
            // ahead, so the app comes back on the list path after this activity finishes.
            owner.dialogType = 0;
            requireDialog().dismiss();
            owner.scheduleAlarm(30, System.currentTimeMillis() + 500, 2, 0);
            owner.finish();
        }

        private void showRevisitDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView = owner.getLayoutInflater().inflate(R.layout.dialog_del, null);
            ((TextView) owner.dialogView.findViewById(R.id.text)).setText(R.string.rev);
            ((TextView) owner.dialogView.findViewById(R.id.tex2)).setText(owner.dialogType == 13 ? R.string.rev1 :
                    owner.dialogType == 14 ? R.string.rev2 : R.string.rev3);

            Button yes = (Button) owner.dialogView.findViewById(R.id.yes);
            Button no = (Button) owner.dialogView.findViewById(R.id.no);
            yes.setOnClickListener(
                    (v) -> {
                        requireDialog().dismiss();
                        owner.vibrate();
                        // Yes on 13 moves on to 15; yes on 14 or 15 opens a web page.
                        if (owner.dialogType == 13) {
                            owner.showDialogFragment(15);
                        } else if (owner.dialogType == 14) {
                            Uri uri = Uri.parse("https://feedback.example/form");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (owner.dialogType == 15) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.alarmclock");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
            no.setOnClickListener(
                    (v) -> {
                        requireDialog().dismiss();
                        owner.vibrate();
                        // Only a no on 13 leads on, to 14; a no elsewhere just closes.
                        if (owner.dialogType == 13) {
                            owner.showDialogFragment(14);
                        }
                    });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showChartDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_rader, null);
            // The radar chart gets the five overall puzzle scores.
            owner.setupRadarChart();
            ((Button) owner.dialogView.findViewById(R.id.ok))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                owner.dialogType = 0;
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showHistoryDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView = owner.getLayoutInflater().inflate(R.layout.dialog_hist, null);

            TextView textView = owner.dialogView.findViewById(R.id.title);
            TextView textView1 = owner.dialogView.findViewById(R.id.timeText);
            TextView textView2 = owner.dialogView.findViewById(R.id.wakeText);
            TextView textView3 = owner.dialogView.findViewById(R.id.elapText);
            TextView textView4 = owner.dialogView.findViewById(R.id.judgeText);
            // selectedIndex counts rows from the newest, so the entry is size − 1 − position: with
            // 10 entries row 0 is entry 9.
            String formattedDate =
                    new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                            .format(new Date(owner.startTimes.get(owner.startTimes.size() - 1 - owner.selectedIndex)));
            String formattedTime =
                    new SimpleDateFormat("HH:mm.ss", Locale.getDefault())
                            .format(new Date(owner.startTimes.get(owner.startTimes.size() - 1 - owner.selectedIndex)));
            textView.setText(formattedDate);
            textView1.setText(formattedTime);
            formattedTime =
                    new SimpleDateFormat("HH:mm.ss", Locale.getDefault())
                            .format(new Date(owner.wakeTimes.get(owner.wakeTimes.size() - 1 - owner.selectedIndex)));
            textView2.setText(formattedTime);
            //calculate elapsed time
            long time = (owner.wakeTimes.get(owner.wakeTimes.size() - 1 - owner.selectedIndex) -
                    owner.startTimes.get(owner.startTimes.size() - 1 - owner.selectedIndex)) / 1000;

            textView3.setText(time
                    + " "
                    + getString(R.string.sec));
            // Grades by elapsed seconds: under 20 is S, under 30 A+, under 45 A, under 60 A-, and
            // so on to G from 400 up. Example: 50 s gives A-.
            String result = (time < 20) ? "S" : ((time < 30) ? "A+" : ((time < 45) ? "A" : ((time < 60) ? "A-"
                    : (time < 90) ? "B" : (time < 120) ? "C" : (time < 180) ? "D" : (time < 240) ? "E" :
                    (time < 400) ? "F" : "G")));
            textView4.setText(result);

            ((Button) owner.dialogView.findViewById(R.id.button))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                owner.dialogType = 0;
                                requireDialog().dismiss();
                            });

            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showStatsDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set4, null);
            TextView textView1 = owner.dialogView.findViewById(R.id.textView2);
            TextView textView2 = owner.dialogView.findViewById(R.id.textView4);
            TextView textView3 = owner.dialogView.findViewById(R.id.textView6);

            // Whole seconds are summed and divided by the entry count: 30 s and 45 s give 75 / 2 =
            // 37. Sorting puts the fastest first and the slowest last.
            List<Long> elapsed = new ArrayList<>();
            int average = 0;
            for (int i = 0; i < owner.startTimes.size(); i++) {
                long time = owner.wakeTimes.get(i) - owner.startTimes.get(i);
                average += time / 1000;
                elapsed.add(time);
            }
            // With no entries the sum stays 0, so the division is never reached on an empty
            // history.
            if (average > 0) average /= owner.startTimes.size();
            Collections.sort(elapsed);

            if (elapsed.size() > 0) {
                textView3.setText(
                        average
                                + " "
                                + getString(R.string.sec));
                textView1.setText(
                        elapsed.get(0) / 1000
                                + " "
                                + getString(R.string.sec));
                textView2.setText(
                        elapsed.get(elapsed.size() - 1) / 1000
                                + " "
                                + getString(R.string.sec));

                chart = owner.dialogView.findViewById(R.id.line_chart);
                chart.setDrawGridBackground(false);
                chart.getDescription().setEnabled(false);
                chart.getLegend().setEnabled(false);
                chart.getXAxis().setEnabled(false);
                YAxis yAxisLeft = chart.getAxisLeft();
                long maxSeconds = elapsed.get(elapsed.size() - 1) / 1000;
                // The top of the axis is the slowest time plus two tenths, in integer seconds: 95
                // gives 95 + 9 × 2 = 113.
                yAxisLeft.setAxisMaximum(maxSeconds + maxSeconds / 10 * 2);// adjust maximum
                yAxisLeft.setAxisMinimum(0);
                yAxisLeft.setTextColor(Color.WHITE);
                yAxisLeft.enableGridDashedLine(10, 10, 0);
                yAxisLeft.Z(true);
                // no right axis
                chart.getAxisRight().setEnabled(false);

                updateTrendChart(owner);
                chart.animateX(0);
            } else {
                textView1.setText("ー");
                textView2.setText("ー");
                textView3.setText("ー");
            }
            ((Button) owner.dialogView.findViewById(R.id.ok))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                owner.dialogType = 0;
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void updateTrendChart(MainActivity owner) {
            // Points are plotted in history order, the x value being the entry index and the y
            // value whole seconds.
            List<Float> elapsed = new ArrayList<>();

            for (int i = 0; i < owner.startTimes.size(); i++) {
                float time = (owner.wakeTimes.get(i) - owner.startTimes.get(i)) / 1000L;
                elapsed.add(time);
            }

            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0; i < elapsed.size(); i++) {
                values.add(new Entry(i, elapsed.get(i), null, null));
            }

            // A chart that already has data gets its first set replaced; otherwise a styled set is
            // created.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
                lineDataSet.setValues(values);
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {
                LineDataSet lineDataSet = new LineDataSet(values, "DataSet");

                //set color and thickness
                lineDataSet.setDrawIcons(false);
                lineDataSet.setColor(Color.BLACK);
                lineDataSet.setCircleColor(Color.BLACK);
                lineDataSet.setLineWidth(1.0f);
                lineDataSet.setCircleRadius(3.0f);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setValueTextSize(0.f);
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormLineDashEffect(
                        new DashPathEffect(new float[]{10, 5}, 0));
                lineDataSet.setFormSize(15f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setFillColor(Color.BLUE);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData lineData = new LineData(dataSets);
                chart.setData(lineData);
            }
        }

        private void updateMinuteLabel(TextView textView,
                                       NumberPicker picker,
                                       int oldValue,
                                       int newValue) {
            // Picks the singular label at 1 and switches back to the plural only when the label is
            // singular, so other values keep the plural.
            if (picker.getValue() == 1)
                textView.setText(
                        getString(R.string.minute));
            else if (((String) textView.getText())
                    .equals(
                            getString(R.string.minute)))
                textView.setText(
                        getString(R.string.minutes));
        }

        private void showSnoozeDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set3, null);

            NumberPicker numberPicker =
                    (NumberPicker) owner.dialogView.findViewById(R.id.numberPicker);
            // Snooze length runs from 1 to 60 minutes and is saved only on OK; cancel leaves
            // settingValues[3] untouched.
            numberPicker.setMaxValue(60);
            numberPicker.setMinValue(1);
            numberPicker.setValue(owner.settingValues[3]);

            final TextView minute =
                    (TextView) owner.dialogView.findViewById(R.id.minute);
            numberPicker.setOnValueChangedListener(
                    (picker, oldValue, newValue) -> updateMinuteLabel(minute, picker, oldValue, newValue));
            ((Button) owner.dialogView.findViewById(R.id.ok))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                owner.settingValues[3] = numberPicker.getValue();
                                owner.savePreferences();
                                owner.updateSettingLabels();
                                requireDialog().dismiss();
                            });
            ((Button) owner.dialogView.findViewById(R.id.cancel))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showPermissionDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_del, null);
            // The message lists only the permissions still missing, like the list screen's prompt.
            TextView tex = owner.dialogView.findViewById(R.id.tex2);
            //shrink size
            tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            TextView yes = owner.dialogView.findViewById(R.id.yes);
            TextView no = owner.dialogView.findViewById(R.id.no);
            // explain which permissions are missing
            String message = getString(R.string.call1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) owner.getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(owner.getPackageName())) {
                    message += getString(R.string.call2);
                }
                if (!Settings.canDrawOverlays(getActivity())) {
                    message += getString(R.string.call3);
                }
            }
            tex.setText(message);
            yes.setOnClickListener(
                    (v) -> {
                        owner.vibrate();
                        requireDialog().dismiss();
                        Intent i = new Intent();

                        // On API 23 and up, yes opens the battery settings and then requests the
                        // overlay permission; below that it only closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PowerManager pm = (PowerManager) owner.getSystemService(Context.POWER_SERVICE);
                            String packageName = owner.getPackageName();

                            if (pm != null) {
                                // When optimisation is already off it opens the general list,
                                // otherwise the request for this package.
                                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                                    // already ignored
                                    i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                } else {
                                    i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    i.setData(Uri.parse("package:" + packageName));
                                }
                            }
                            startActivity(i);
                            owner.requestOverlayPermission();
                        }
                    });
            no.setOnClickListener(
                    (v) -> {
                        owner.vibrate();
                        requireDialog().dismiss();
                    });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showPuzzleChoiceDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set2, null);

            // Six choices, where index 0 is random and 1 to 5 are the puzzles, matching
            // settingValues[4].
            int[] puzzleSelections = {
                    R.string.puzzleSel0,
                    R.string.puzzleSel1,
                    R.string.puzzleSel2,
                    R.string.puzzleSel3,
                    R.string.puzzleSel4,
                    R.string.puzzleSel5
            };

            ((TextView) owner.dialogView.findViewById(R.id.title)).setText(R.string.puzzleChoice);

            RadioButton[] radioButtons = new RadioButton[6];

            for (int i = 0; i < 6; i++) {
                radioButtons[i] =
                        (RadioButton) owner.dialogView.findViewById(owner.buttonIds[i]);
                radioButtons[i].setTag(i);
                radioButtons[i].setText(puzzleSelections[i]);
                if (owner.settingValues[4] == i) {
                    radioButtons[i].setChecked(true);
                }
                radioButtons[i].setOnClickListener(
                        (v) -> {
                            // The radio button's tag holds its index, which is stored, shown on
                            // the settings screen, and saved before the dialog closes.
                            owner.settingValues[4] = (int) v.getTag();
                            owner.updateSettingLabels();
                            owner.savePreferences();
                            owner.vibrate();
                            requireDialog().dismiss();
                        });
            }
            ((Button) owner.dialogView.findViewById(R.id.cancel))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showDeleteConfirmDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_del, null);
            TextView yes = owner.dialogView.findViewById(R.id.yes);
            TextView no = owner.dialogView.findViewById(R.id.no);
            no.setOnClickListener(
                    (v) -> {
                        owner.vibrate();
                        requireDialog().dismiss();
                    });
            yes.setOnClickListener(
                    (v) -> {
                        // Both request codes of the alarm are cancelled before removal; later
                        // alarms then shift down one index, so their codes change, and
                        // rescheduleAllAsync re-arms under the new numbering.
                        owner.cancelAlarm(owner.selectedIndex);
                        owner.cancelAlarm(owner.selectedIndex + 15);
                        owner.repeatModes.remove(owner.selectedIndex);
                        owner.alarmTimes.remove(owner.selectedIndex);
                        owner.alarmEnabled.remove(owner.selectedIndex);
                        owner.weekDays.remove(owner.selectedIndex);
                        owner.saveAlarms();
                        owner.vibrate();
                        requireDialog().dismiss();
                        owner.listAdapter.notifyDataSetChanged();
                        owner.rescheduleAllAsync();
                    });
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showRingDurationDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set2, null);
            // Six duration steps, where step i stands for (i + 1) × 5 minutes, from 5 to 30.
            RadioButton[] radioButtons = new RadioButton[6];

            for (int i = 0; i < 6; i++) {
                radioButtons[i] =
                        (RadioButton) owner.dialogView.findViewById(owner.buttonIds[i]);
                radioButtons[i].setTag(i);
                if (owner.settingValues[2] == i) {
                    radioButtons[i].setChecked(true);
                }
                radioButtons[i].setOnClickListener(
                        (v) -> {
                            // Saved when chosen, like the other radio dialogs.
                            owner.settingValues[2] = (int) v.getTag();
                            owner.updateSettingLabels();
                            owner.savePreferences();
                            owner.vibrate();
                            requireDialog().dismiss();
                        });
            }
            ((Button) owner.dialogView.findViewById(R.id.cancel))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }


        private void showAlertTypeDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set1, null);

            // Three alert types: sound and vibration, sound only, vibration only.
            RadioButton[] radioButtons = new RadioButton[3];
            for (int i = 0; i < 3; i++) {
                radioButtons[i] =
                        (RadioButton) owner.dialogView.findViewById(owner.buttonIds[i]);
                radioButtons[i].setTag(i);
                if (owner.settingValues[0] == i) {
                    radioButtons[i].setChecked(true);
                }
                radioButtons[i].setOnClickListener(
                        (v) -> {
                            owner.settingValues[0] = (int) v.getTag();
                            owner.updateSettingLabels();
                            owner.vibrate();
                            owner.savePreferences();
                            requireDialog().dismiss();
                        });
            }
            ((Button) owner.dialogView.findViewById(R.id.cancel))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }


        private void showSetting11Dialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_set11, null);
            //goto store page
            ((ImageView) owner.dialogView.findViewById(R.id.imageView))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                Uri uri =
                                        Uri.parse(
                                                "https://play.google.com/store/apps/details?id=com.example.stopwatchfull");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            });
            ((ImageView) owner.dialogView.findViewById(R.id.back))
                    .setOnClickListener(
                            (v) -> {
                                owner.vibrate();
                                owner.dialogType = 0;
                                requireDialog().dismiss();
                            });
            owner.dialogBuilder.setView(owner.dialogView);
        }


        private void showStarDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_star, null);
            //update result
            owner.updateResultDialog(owner.startTime);
            ((Button) owner.dialogView.findViewById(R.id.button))
                    .setOnClickListener(
                            (v) -> onStarContinueClick(owner, v));
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showTimeDialog() {
            MainActivity owner = (MainActivity) getActivity();
            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.dialog_time, null);
            SimpleDateFormat sdf = (!DateFormat.is24HourFormat(getActivity())) ?
                    new SimpleDateFormat("yyyy.MM.dd  hh:mm:ss a", Locale.getDefault()) :
                    new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.getDefault());
            // The earliest next time over enabled alarms; with none enabled the text stays empty.
            // computeNextAlarmTime may turn a repeating alarm with no days into a one-time one.
            long nextTime = 0;
            for (int i = 0; i < owner.alarmEnabled.size(); i++) {
                if (owner.alarmEnabled.get(i))
                    if (nextTime == 0 || nextTime > owner.computeNextAlarmTime(i))
                        nextTime = owner.computeNextAlarmTime(i);
            }
            ((TextView) owner.dialogView.findViewById(R.id.tex)).setText(nextTime == 0 ? "" : sdf.format(nextTime));
            ((Button) owner.dialogView.findViewById(R.id.button))
                    .setOnClickListener(
                            (v) -> onTimeDismissClick(owner, v));
            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void showAlarmDialog() {
            MainActivity owner = (MainActivity) getActivity();

            owner.dialogView =
                    owner.getLayoutInflater().inflate(R.layout.alert_menu, null);

            TextView[] dayButtons = new TextView[7];
            TextView alarmTimeText = owner.dialogView.findViewById(R.id.time1);
            // Unpacks the stored time, so 730 gives hour 7 and minute 30; the calendar below is
            // used only to format that time of day.
            int hour = owner.alarmTimes.get(owner.selectedIndex) / 100;
            int minute =
                    owner.alarmTimes.get(owner.selectedIndex)
                            - ((owner.alarmTimes.get(owner.selectedIndex) / 100) * 100);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat sdf = (!DateFormat.is24HourFormat(getActivity())) ?
                    new SimpleDateFormat("h:mm a", Locale.getDefault()) :
                    new SimpleDateFormat("H:mm", Locale.getDefault());
            alarmTimeText.setText(sdf.format(calendar.getTimeInMillis()));

            LinearLayout repeatMenu = (LinearLayout) owner.dialogView.findViewById(R.id.repeatDay);
            CheckBox repeatCheck = (CheckBox) owner.dialogView.findViewById(R.id.checkBox);
            ImageView option = (ImageView) owner.dialogView.findViewById(R.id.setting1);
            Button setButton = (Button) owner.dialogView.findViewById(R.id.set);

            ImageView dele = (ImageView) owner.dialogView.findViewById(R.id.gomi);
            final Switch switchEnable = (Switch) owner.dialogView.findViewById(R.id.switch1);
            // The switch gets its state before the listener is attached, so setting it does not
            // fire the listener.
            switchEnable.setChecked(owner.alarmEnabled.get(owner.selectedIndex));
            switchEnable.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> {
                        // Each flip is stored, the time left is shown when turned on, and the
                        // alarms are re-armed, saved and redrawn.
                        owner.alarmEnabled.set(owner.selectedIndex, switchEnable.isChecked());
                        if (owner.alarmEnabled.get(owner.selectedIndex)) {
                            owner.showRemainingTimeToast(
                                    owner.computeNextAlarmTime(owner.selectedIndex)
                                            - System.currentTimeMillis());
                        }
                        owner.rescheduleAllAsync();
                        owner.saveAlarms();
                        owner.listAdapter.notifyDataSetChanged();
                    });
            dele.setOnClickListener(
                    (v) -> {
                        owner.vibrate();
                        owner.showDialogFragment(5);
                        requireDialog().dismiss();
                    });
            setButton.setOnClickListener(
                    (v) -> onSettingsOpenClick(owner, v));
            option.setOnClickListener(
                    (v) -> onCloseNoChangeClick(owner, v));

            // The day row shows only for repeating alarms.
            if (owner.repeatModes.get(owner.selectedIndex) == 0) {
                repeatMenu.setVisibility(View.GONE);
            } else {
                repeatCheck.setChecked(true);
            }
            // check is the same array held in weekDays, so day taps change the alarm's stored days
            // directly and saveAlarms writes them.
            final Boolean[] check = owner.weekDays.get(owner.selectedIndex);
            repeatCheck.setOnClickListener(
                    (v) -> onRepeatBoxClick(owner, repeatCheck, repeatMenu, check, dayButtons, v));
            // The seven day buttons reuse the first seven ids; their string tags "1" to "7" name
            // the day index plus one.
            for (int i = 0; i < 7; i++) {
                dayButtons[i] =
                        (TextView) owner.dialogView.findViewById(owner.buttonIds[i]);
                dayButtons[i].setBackgroundResource(
                        check[i] ? R.drawable.button8 : R.drawable.button9);
                dayButtons[i].setTextColor(Color.BLACK);
                dayButtons[i].setOnClickListener(
                        (v) -> onDayButtonClick(owner, check, dayButtons, v));
            }
            final LinearLayout setTime =
                    (LinearLayout) owner.dialogView.findViewById(R.id.lay1);
            setTime.setOnClickListener(
                    (v) -> {
                        owner.vibrate();
                        // Type 2 tells onTimeSet to update the time text inside this dialog.
                        owner.dialogType = 2;
                        owner.showTimePickerDialog(v);
                    });

            owner.dialogBuilder.setView(owner.dialogView);
        }

        private void onTimeDismissClick(MainActivity owner, View view) {
            owner.vibrate();
            requireDialog().dismiss();
        }

        /**
         * Every change in this dialog is saved as it happens, so closing only dismisses it.
         */
        private void onCloseNoChangeClick(MainActivity owner, View view) {
            owner.vibrate();
            owner.vibrate();
            requireDialog().dismiss();
        }

        private void onSettingsOpenClick(MainActivity owner, View view) {
            owner.vibrate();
            requireDialog().dismiss();
            // Preferences are reloaded so the settings screen shows the stored values.
            owner.loadPreferences();
            owner.showSettingsScreen();
        }

        private void onRepeatBoxClick(MainActivity owner,
                                      CheckBox repeatCheck,
                                      LinearLayout repeatMenu,
                                      Boolean[] check,
                                      TextView[] dayButtons,
                                      View v) {
            // Switching repeat on marks all seven days; switching it off hides the row but keeps
            // the day flags for later.
            owner.vibrate();
            if (owner.repeatModes.get(owner.selectedIndex) == 0) {
                owner.repeatModes.set(owner.selectedIndex, 1);
                repeatCheck.setChecked(true);
                repeatMenu.setVisibility(View.VISIBLE);
                // turning repeat on selects every day
                for (int n = 0; n < 7; n++) {
                    check[n] = true;
                    dayButtons[n] =
                            (TextView) owner.dialogView.findViewById(owner.buttonIds[n]);
                    updateDayButton(n, dayButtons[n]);
                }
            } else {
                owner.repeatModes.set(owner.selectedIndex, 0);
                repeatCheck.setChecked(false);
                repeatMenu.setVisibility(View.GONE);
            }
            if (owner.alarmEnabled.get(owner.selectedIndex)) {
                owner.showRemainingTimeToast(
                        owner.computeNextAlarmTime(owner.selectedIndex) - System.currentTimeMillis());
                owner.rescheduleAllAsync();
            }
            owner.saveAlarms();
            owner.listAdapter.notifyDataSetChanged();
        }

        private void onDayButtonClick(MainActivity owner, Boolean[] check, TextView[] dayButtons, View v) {
            owner.vibrate();
            // Tags "1" to "7" map to indexes 0 to 6. Clearing the last day makes
            // computeNextAlarmTime turn the alarm into a one-time one and untick the repeat box.
            int tag = Integer.parseInt((String) v.getTag()) - 1;
            check[tag] = !check[tag];
            updateDayButton(tag, dayButtons[tag]);
            if (owner.alarmEnabled.get(owner.selectedIndex)) {
                owner.showRemainingTimeToast(
                        owner.computeNextAlarmTime(owner.selectedIndex) - System.currentTimeMillis());
                owner.rescheduleAllAsync();
            }
            owner.listAdapter.notifyDataSetChanged();
            owner.saveAlarms();
        }

        private void updateDayButton(int tag, TextView button) {
            try {
                MainActivity owner = (MainActivity) getActivity();
                // Settings are reloaded when not marked loaded; an index out of range shows the
                // day as unselected.
                if (!owner.settingsLoaded) owner.reloadSettings();
                Boolean[] check = owner.weekDays.get(owner.selectedIndex);
                if (check[tag]) {
                    button.setBackgroundResource(R.drawable.button8);
                } else {
                    button.setBackgroundResource(R.drawable.button9);
                }
            } catch (IndexOutOfBoundsException e) {
                button.setBackgroundResource(R.drawable.button9);
            }
        }
    }

    /**
     * Shows a list of strings, one per row, in a TextView with id textView; getItem returns the
     * position, not the string.
     */
    static class StringListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<String> list;
        private final int mLayout;

        StringListAdapter(Context context, int layout, List<String> list) {
            this.mLayout = layout;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows are inflated once and keep their TextView in a holder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(mLayout, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(list.get(position));
            return convertView;
        }

        static class ViewHolder {
            TextView text;
        }
    }

    /*VIBRATE DEVICE*/
    private void vibrate() {
        // Nothing happens with vibration off; API 26 and up get a 40 ms one-shot, older versions a
        // 25 ms vibration.
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                } else vibrator.vibrate(25);
            }
        }
    }

    /* SAVING ALARMS TO PREFERENCES */
    private void saveAlarms() {
        // All four alarm lists are written together, so they reload with matching lengths.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences.Editor editor =
                getSharedPreferences("set1", Context.MODE_PRIVATE).edit();
        editor.putString("settingL", gson.toJson(repeatModes));
        editor.putString("weekL", gson.toJson(weekDays));
        editor.putString("alarmTimeL", gson.toJson(alarmTimes));
        editor.putString("alarmSetL", gson.toJson(alarmEnabled));
        editor.apply();
    }

    /**
     * Writes the settings array and the switches to "set1"; apply writes in the background.
     */
    private void savePreferences() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences.Editor editor =
                getSharedPreferences("set1", Context.MODE_PRIVATE).edit();
        editor.putString("moreSetting", gson.toJson(settingValues));
        editor.putBoolean("vib", vibrateEnabled);
        editor.putLong("lastTime", lastAlarmTime);
        editor.putBoolean("puzzleMode", puzzleMode);
        editor.putBoolean("snooze", snoozeEnabled);
        editor.apply();
    }

    /**
     * Statistics live in a separate "set2" file, apart from alarms and settings.
     */
    private void saveStats() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SharedPreferences.Editor editor =
                getSharedPreferences("set2", Context.MODE_PRIVATE).edit();
        editor.putString("setTime", gson.toJson(startTimes));
        editor.putString("wakeTime", gson.toJson(wakeTimes));
        editor.putInt("totalSnooze", totalSnoozeCount);
        editor.putString("puzzlePlayCount", gson.toJson(playCounts));
        editor.putString("puzzleHighScore", gson.toJson(highScores));
        editor.putString("puzzleAveScore", gson.toJson(averageScores));
        editor.putString("puzzleAvePoint", gson.toJson(averagePoints));
        editor.apply();
    }

    private void saveAdPreferences() {
        // Stores the counters behind the reward prompt.
        SharedPreferences.Editor editor =
                getSharedPreferences("set1", Context.MODE_PRIVATE).edit();
        editor.putInt("wake", wakeCount);
        editor.putInt("push", pushCount);
        editor.putLong("ad", adFreeUntil);
        editor.apply();
    }

    private void showPolicyScreen() {
        setContentView(R.layout.policy);
        // screenId 10 makes Back return to the list.
        screenId = 10;
        findViewById(R.id.back2).setVisibility(View.INVISIBLE);
        loadAd();
        ((ImageView) findViewById(R.id.back))
                .setOnClickListener(v -> onBackButtonClick(v));
    }

    private void showSettingsScreen() {
        screenId = 10;
        setContentView(R.layout.setting);
        loadAd();
        // Titles are read once from the RingtoneManager cursor, where column 1 is the title; with
        // none the ringtone row is hidden.
        if (ringtoneTitles.size() == 0) {
            RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
            Cursor cursor = ringtoneManager.getCursor();
            while (cursor.moveToNext()) {
                ringtoneTitles.add(String.valueOf(cursor.getString(1)));
            }
        }
        updateSettingLabels();
        LinearLayout layout1 = findViewById(R.id.lay1);
        LinearLayout layout2 = findViewById(R.id.lay2);
        LinearLayout layout3 = findViewById(R.id.lay3);
        LinearLayout layout4 = findViewById(R.id.lay4);
        LinearLayout layout5 = findViewById(R.id.lay5);
        LinearLayout layout6 = findViewById(R.id.lay6);
        Switch switch3 = findViewById(R.id.switch3);
        switch3.setChecked(snoozeEnabled);
        // Tapping the row flips the switch, whose listener saves the new value.
        layout6.setOnClickListener(
                v -> switch3.setChecked(!switch3.isChecked()));
        switch3.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onSnoozeSwitchChanged(buttonView, isChecked));
        findViewById(R.id.back2).setVisibility(View.INVISIBLE);
        // if no tunes, hide the row
        if (ringtoneTitles.size() == 0) layout2.setVisibility(View.GONE);
        layout2.setOnClickListener(
                v -> onRingtoneRowClick(v));
        layout1.setOnClickListener(
                v -> onSoundRowClick(v));
        layout4.setOnClickListener(
                v -> onRingDurationRowClick(v));
        layout3.setOnClickListener(
                v -> onSnoozeRowClick(v));
        layout5.setOnClickListener(
                v -> onPuzzleRowClick(v));
        ((ImageView) findViewById(R.id.back))
                .setOnClickListener(v -> onBackRowClick(v));
        ((TextView) findViewById(R.id.policy))
                .setOnClickListener(v -> onPolicyClick(v));
        ((TextView) findViewById(R.id.call))
                .setOnClickListener(v -> onInfoClick(v));
        // consent form entry only for EEA users
        TextView textView = (TextView) findViewById(R.id.howTo);
        textView.setOnClickListener(v -> onConsentClick(v));
        if (!isEea) textView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.opp))
                .setOnClickListener(v -> openFeedbackForm(v));
        Switch switch2 = findViewById(R.id.switch2);
        switch2.setChecked(puzzleMode);
        switch2.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onPuzzleModeChanged(switch2, buttonView, isChecked));
        TextView textViewPuzzle = (TextView) findViewById(R.id.puzzleMode);
        textViewPuzzle.setOnClickListener(v -> onSwitchRowClick(switch2, v));
        Switch switch1 = findViewById(R.id.switch1);
        switch1.setChecked(vibrateEnabled);
        switch1.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onVibrateSwitchChanged(switch1, buttonView, isChecked));
        TextView textViewV = (TextView) findViewById(R.id.vib);
        textViewV.setOnClickListener(v -> onVibRowClick(switch1, v));
    }

    private void openFeedbackForm(View v) {
        // Opens the feedback page in a browser.
        Uri uri = Uri.parse("https://feedback.example/form");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void onConsentClick(View v) {
        // The form shows itself from onConsentFormLoaded once loading finishes.
        consentForm = createConsentForm(MainActivity.this);
        consentForm.load();
    }

    private AdRequest buildAdRequest() {
        // Personalised ads only with consentStatus 1; otherwise the "npa" extra set to "1" asks
        // for non-personalised ads.
        if (consentStatus == 1)
            return new AdRequest.Builder().build();
        else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            return builder.build();
        }
    }

    private void onVibRowClick(Switch switchVibration, View v) {
        vibrate();
        // Flipping the switch runs its change listener, which stores and saves the value.
        switchVibration.setChecked(!switchVibration.isChecked());
    }

    private void onVibrateSwitchChanged(Switch switchVibration, CompoundButton buttonView, boolean isChecked) {
        vibrate();
        vibrateEnabled = switchVibration.isChecked();
        savePreferences();
    }

    private void onPuzzleModeChanged(Switch switchPuzzle, CompoundButton buttonView, boolean isChecked) {
        vibrate();
        puzzleMode = switchPuzzle.isChecked();
        savePreferences();
    }

    private void onSwitchRowClick(Switch switchPuzzle, View v) {
        vibrate();
        switchPuzzle.setChecked(!switchPuzzle.isChecked());
    }

    private void onSnoozeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The stored flag decides whether the ringing screen shows the snooze button.
        snoozeEnabled = isChecked;
        savePreferences();
        vibrate();
    }

    /*LOADING STATUS SCREEN WHEN TAPPED STATUS*/
    private void onStatusRowClick(View view) {
        vibrate();
        // Opens the status screen at the overall page.
        currentIndex = 0;
        showStatusScreen();
    }

    private void onHistoryRowClick(View view) {
        vibrate();
        showHistoryScreen();
    }

    private void onSettingsRowClick(View view) {
        vibrate();
        loadPreferences();
        showSettingsScreen();
    }

    private void onHelpRowClick(View view) {
        vibrate();
        // The help row shows the reward offer prompt.
        showPromptOverlay(20);
    }

    /* BACK FROM POLICY TO SETTINGS */
    private void onBackButtonClick(View view) {
        showSettingsScreen();
        vibrate();
    }

    private void onBackRowClick(View view) {
        vibrate();
        showAlarmListScreen();
    }

    private void onSoundRowClick(View view) {
        vibrate();
        showDialogFragment(3);
    }

    private void onRingDurationRowClick(View view) {
        vibrate();
        showDialogFragment(4);
    }

    private void onSnoozeRowClick(View view) {
        vibrate();
        showDialogFragment(6);
    }

    private void onPuzzleRowClick(View view) {
        vibrate();
        showDialogFragment(7);
    }

    private void onRingtoneRowClick(View view) {
        vibrate();
        showRingtoneScreen();
    }

    private void cancelAlarm(int requestCode) {
        // Rebuilds a PendingIntent equal to the one scheduleAlarm made for this code; extras take
        // no part in matching, so the one registered is found and cancelled along with its alarm.
        Intent intent =
                new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);

        PendingIntent operation =
                PendingIntent.getBroadcast(
                        getApplicationContext(), requestCode, intent, 0);

        AlarmManager alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            operation.cancel();
            alarmManager.cancel(operation);
        }
    }

    private int computePuzzleScore(int index) {
        // Twice the high score plus eight times the average score, less a miss penalty weighted
        // per puzzle, then scaled by plays. Example for puzzle 0: high 90, average 80, 2 misses
        // and 5 plays give 820 − 10 = 810, then 810 × 100 / 1000 = 81, then 81 × 5 / 100 = 4.
        int result = (int) (highScores.get(index) * 2 + averageScores.get(index) * 8.0);
        if (index == 0) {
            result = (int) (result - averagePoints.get(index) * 5.0);
        } else if (index == 1) {
            result = (int) (result - averagePoints.get(index));
        } else if (index == 2) {
            result = (int) (result - averagePoints.get(index) / 25.0);
        } else if (index == 3) {
            result = (int) (result - averagePoints.get(index) * 15.0 / 10.0);
        } else if (index == 4) {
            result = (int) (result - averagePoints.get(index) / 2.0);
        }
        result = result * 100 / 1000 * playCounts.get(index) / 100;
        // Capped at 100, and any puzzle played at least once shows at least 1.
        result = result > 100 ? 100 : result;
        result = playCounts.get(index) > 0 && result == 0 ? 1 : result;

        return result;
    }

    private String rankForScore(int score) {
        // Ranks a total out of 500, the sum of five puzzle scores: 320 gives C, 460 gives A.
        return score > 450 ? "A" : score > 400 ? "B" : score > 300 ? "C" : score > 200 ? "D"
                : score > 100 ? "E" : score > 50 ? "F" : "G";
    }

    private void showRemainingTimeToast(long remaining) {
        // Splits the time left, plus one minute, into days, hours and minutes, so the minutes round
        // up and 59 min 30 s shows as 1 h. Example: 3700000 ms (1 h 1 min 40 s) shows as 1 h 2 min.
        remaining += 1000 * 60;
        int days = (int) remaining / (1000 * 60 * 60 * 24);

        int hours = (int) (remaining % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

        int minutes = (int) ((remaining % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        String outputMsg;
        // Parts equal to zero are left out; for example 1 day 0 h 5 min uses the days-and-minutes
        // text.
        if (days > 0) {
            if (hours > 0 && minutes > 0) {
                outputMsg =
                        String.format(
                                Locale.getDefault(),
                                getString(R.string.time_dhm),
                                days,
                                hours,
                                minutes);
            } else if (hours > 0) {
                outputMsg =
                        String.format(
                                Locale.getDefault(),
                                getString(R.string.time_dh),
                                days,
                                hours);
            } else if (minutes > 0) {
                outputMsg =
                        String.format(
                                Locale.getDefault(),
                                getString(R.string.time_dm),
                                days,
                                minutes);
            } else {
                outputMsg =
                        String.format(
                                Locale.getDefault(),
                                getString(R.string.time_d),
                                days);
            }
        } else {
            if (hours > 0) {
                if (minutes > 0) {
                    outputMsg =
                            String.format(
                                    Locale.getDefault(),
                                    getString(R.string.time_hm),
                                    hours,
                                    minutes);
                } else {
                    outputMsg =
                            String.format(
                                    Locale.getDefault(),
                                    getString(R.string.time_h),
                                    hours);
                }
            } else {
                outputMsg =
                        String.format(
                                Locale.getDefault(),
                                getString(R.string.time_m),
                                minutes);
            }
        }
        Toast toast = Toast.makeText(this, outputMsg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void updateClock() {
        // Hours and minutes go to one view and seconds to another; on the list screen the date
        // and, in 12-hour mode, the AM/PM marker are filled too, while 24-hour mode hides the
        // marker view.
        TextView timeText = findViewById(R.id.clock);
        String time;
        time =
                (!DateFormat.is24HourFormat(this)) ? new SimpleDateFormat("hh:mm.", Locale.getDefault()).
                        format(new Date(System.currentTimeMillis())) :
                        new SimpleDateFormat("HH:mm.", Locale.getDefault()).
                                format(new Date(System.currentTimeMillis()));
        if (timeText != null && time != timeText.getText()) {
            timeText.setText(time);
            time =
                    new SimpleDateFormat("ss", Locale.getDefault()).
                            format(new Date(System.currentTimeMillis()));
            timeText = findViewById(R.id.clock2);
            if (timeText != null) {
                timeText.setText(time);
            }
            if (screenId == 0) {
                time =
                        new SimpleDateFormat("MM/dd (E)", Locale.getDefault()).
                                format(new Date(System.currentTimeMillis()));
                timeText = findViewById(R.id.day);
                if (timeText != null) {
                    timeText.setText(time);
                }
                if (!DateFormat.is24HourFormat(this)) {
                    time =
                            new SimpleDateFormat("a", Locale.getDefault()).
                                    format(new Date(System.currentTimeMillis()));
                    timeText = findViewById(R.id.textHalf);
                    if (timeText != null) {
                        timeText.setText(time);
                    }
                } else {
                    timeText = findViewById(R.id.textHalf);
                    if (timeText != null) {
                        timeText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void onTimeClick(View view) {
        // Opens the dialog with the next alarm time.
        vibrate();
        showDialogFragment(20);
    }

    private void onPolicyClick(View view) {
        showPolicyScreen();
        vibrate();
    }

    private void onInfoClick(View view) {
        // Opens the permission dialog from the settings screen.
        showDialogFragment(1);
        vibrate();
    }

    private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        vibrate();
        // The row position counts from the newest entry, which showHistoryDialog reverses.
        selectedIndex = position;
        showDialogFragment(16);
    }

    private void onHistoryBackClick(View view) {
        vibrate();
        showAlarmListScreen();
    }

    /* TOAST WHEN OLD SETTINGS WERE DELETED */
    private void showSettingsDeletedToast() {
        Toast toast = Toast.makeText(this, getString(R.string.ini), Toast.LENGTH_LONG);
        toast.show();
    }

    private void showDialogFragment(int dlgType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.DialogFragment newFragment = new MainDialogFragment();
        // dialogType is set before the show, which runs later, when onCreateDialog reads it. It
        // changes even when the show is skipped because a dialog of the same type is already
        // attached.
        dialogType = dlgType;
        // do not stack the same dialog twice
        if (fragmentManager.findFragmentByTag(String.valueOf(dlgType)) == null) {
            newFragment.show(fragmentManager, String.valueOf(dialogType));
        }
    }

    private void updateSettingLabels() {
        // Needs the settings layout on screen; duration step 1 shows 10 minutes, snooze 1 uses the
        // singular label.
        int[] puzzleSelections = {
                R.string.puzzleSel0,
                R.string.puzzleSel1,
                R.string.puzzleSel2,
                R.string.puzzleSel3,
                R.string.puzzleSel4,
                R.string.puzzleSel5
        };
        ((TextView) findViewById(R.id.type))
                .setText(
                        getString(
                                settingValues[0] == 0
                                        ? R.string.soundAndVib
                                        : settingValues[0] == 1 ? R.string.soundOnly : R.string.vibOnly));
        ((TextView) findViewById(R.id.aSound))
                .setText(ringtoneTitles.size() != 0 ? ringtoneTitles.get(settingValues[1]) : getString(R.string.def));
        ((TextView) findViewById(R.id.time))
                .setText((settingValues[2] + 1) * 5 + getString(R.string.minutes));
        ((TextView) findViewById(R.id.sTime))
                .setText(
                        settingValues[3] > 1
                                ? settingValues[3] + getString(R.string.minutes)
                                : settingValues[3] + getString(R.string.minute));
        ((TextView) findViewById(R.id.puzzle)).setText(puzzleSelections[settingValues[4]]);
    }

    /* CREATE CONSENT FORM ---------------------------------------*/
    private ConsentForm createConsentForm(Context context) {
        // When the URL cannot be parsed the form is built with a null URL.
        URL privacyUrl;
        try {
            privacyUrl = new URL("https://privacy.example/index.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            privacyUrl = null;
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                // Non-personalised stores 2 and falls into the personalised case, which stores the
                // status and reloads the banner; any other answer finishes the activity. The
                // answer is then stored with the consent SDK.
                int newStatus = 1;
                switch (status) {
                    case NON_PERSONALIZED:
                        newStatus = 2;
                        // fall through
                    case PERSONALIZED:
                        consentStatus = newStatus;
                        loadAd();
                        break;
                    default:
                        finish();
                        break;
                }
                ConsentInformation.getInstance(context).setConsentStatus(status);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }

            @Override
            public void onConsentFormLoaded() {
                // The consentForm field must already hold this form, which both callers assign
                // before calling load.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        return builder.build();
    }

    private void requestConsent() {
        // Outside the EEA consentStatus becomes 1. In the EEA a known answer is stored and a
        // banner loaded, while an unknown or other status opens the form and returns without
        // loading one.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }

            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                boolean inEea = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
                int newStatus = 1;
                if (inEea) {
                    isEea = true;
                    Log.e("test", "eea=" + ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown());
                    String message;
                    switch (status) {
                        case PERSONALIZED:
                            message = "consentInfo=PERSONALIZED";
                            break;
                        case NON_PERSONALIZED:
                            newStatus = 2;
                            message = "consentInfo=NON_PERSONALIZED";
                            break;
                        case UNKNOWN:
                            // Status 0 keeps banners off until the form has been answered.
                            consentStatus = 0;
                            Log.e("cont", "consentInfo=UNKNOWN");
                            // fall through
                        default:
                            consentForm = createConsentForm(MainActivity.this);
                            consentForm.load();
                            return;
                    }
                    Log.e("cont", message);
                    consentStatus = newStatus;
                    loadAd();
                } else {
                    consentStatus = 1;
                    isEea = false;
                }
            }
        });
    }

    private void loadAd() {
        // Every screen that calls this needs an adView container; the banner is built in a task
        // posted to that container, after the current call returns.
        adContainer = findViewById(R.id.adView);
        adContainer.post(
                () -> loadBannerAd());
    }

    private void loadBannerAd() {
        AdView adView = new AdView(this);
        // Banners appear only after the ad-free period and once consent is known; the ad unit
        // follows screenId, the list screen uses a large banner and other screens an adaptive one.
        if (System.currentTimeMillis() >= adFreeUntil && consentStatus != 0) {
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adView.setAdUnitId(getString(screenId == 1 ? R.string.releaseidPuzzle
                    : screenId == 0 ? R.string.large_banner
                    : screenId == 12 ? R.string.hist_banner
                    : screenId == 13 ? R.string.status_banner
                    : R.string.releaseid));
            AdSize adSize = screenId == 0 ? AdSize.LARGE_BANNER : getAdaptiveAdSize();
            // A new AdView replaces whatever the container held.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdRequest adRequest = buildAdRequest();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    }

    private AdSize getAdaptiveAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width in dp is px / density: 1080 px at density 2.625 gives 411 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
    }

    private int updateLocks(int lock1, int lock2, int value) {
        // Each target equal to the path sum turns its lock and plays the sound. The return value
        // is 1 when the first target matched, 2 when only the second did, and 0 when neither did.
        if (lock1 == value) {
            ((ImageView) findViewById(R.id.lock1))
                    .setImageResource(R.drawable.lock8);
            playKeySound();
            lock1 = 0;
        }
        if (lock2 == value) {
            ((ImageView) findViewById(R.id.lock2))
                    .setImageResource(R.drawable.lock8);
            playKeySound();
            lock2 = 0;
        }
        ((TextView) findViewById(R.id.textView5)).setText("");
        if (lock1 == 0) return 1;
        if (lock2 == 0) return 2;
        return 0;
    }

    private void shuffleSlidingTiles(List<Integer> values) {
        // Reads and moves the currentIndex blank, so the caller must set it first. Each of 1000
        // random picks in the blank's row or column slides the tiles between, like a player's tap;
        // other picks are skipped. Example: blank 8, pick 2 shifts 5 into 8 and 2 into 5, leaving
        // the blank at 2.
        Random random = new Random();
        for (int i = 0; i < 1000; i++) {
            int randomInt = random.nextInt(9);

            int pickRow = randomInt / 3;
            int blankRow = currentIndex / 3;
            if (pickRow == blankRow) {
                if (randomInt > currentIndex) {
                    int index = currentIndex;
                    while (index < randomInt) {
                        index++;
                        values.set(index - 1, values.get(index));
                    }
                } else if (randomInt < currentIndex) {
                    int index = currentIndex;
                    while (index > randomInt) {
                        index--;
                        values.set(index + 1, values.get(index));
                    }
                }
            } else {
                if (randomInt % 3 == currentIndex % 3) {
                    if (randomInt > currentIndex) {
                        int index = currentIndex;
                        while (index < randomInt) {
                            index += 3;
                            values.set(index - 3, values.get(index));
                        }
                    } else if (randomInt < currentIndex) {
                        int index = currentIndex;
                        while (index > randomInt) {
                            index -= 3;
                            values.set(index + 3, values.get(index));
                        }
                    }
                } else {
                    continue;
                }
            }
            currentIndex = randomInt;
            values.set(randomInt, 0);
        }
    }

    private void updateTileColor(Button button, int i) {
        // Values 1 to 3 get one colour, 0 and 4 to 6 another, 7 to 9 a third; 10 and up keep their
        // background.
        int background;
        if (i < 4 && i > 0) {
            background = R.drawable.button_select3;
        } else if (i < 7) {
            background = R.drawable.button_select4;
        } else {
            if (i >= 10) {
                return;
            }
            background = R.drawable.button_select5;
        }
        button.setBackgroundResource(background);
    }

    private boolean toggleLight(Button button, boolean on) {
        // Shows the state the light is switching to and returns it: on becomes off with
        // button_select2.
        button.setBackgroundResource(on ? R.drawable.button_select2 : R.drawable.button_select1);
        return !on;
    }

    private void toggleNeighbours(
            int targetIndex, List<Boolean> checkButtons, Button[] buttons) {
        if (targetIndex == 0) {
            checkButtons.set(
                    1, toggleLight(buttons[1], checkButtons.get(1)));
            checkButtons.set(
                    4, toggleLight(buttons[4], checkButtons.get(4)));
        } else if (targetIndex == 3) {
            checkButtons.set(
                    2, toggleLight(buttons[2], checkButtons.get(2)));
            checkButtons.set(
                    7, toggleLight(buttons[7], checkButtons.get(7)));
        } else if (targetIndex == 12) {
            checkButtons.set(
                    8, toggleLight(buttons[8], checkButtons.get(8)));
            checkButtons.set(
                    13, toggleLight(buttons[13], checkButtons.get(13)));
        } else if (targetIndex == 15) {
            checkButtons.set(
                    11, toggleLight(buttons[11], checkButtons.get(11)));
            checkButtons.set(
                    14, toggleLight(buttons[14], checkButtons.get(14)));
        } else if (targetIndex < 3) {
            checkButtons.set(
                    targetIndex - 1,
                    toggleLight(buttons[targetIndex - 1], checkButtons.get(targetIndex - 1)));
            checkButtons.set(
                    targetIndex + 1,
                    toggleLight(buttons[targetIndex + 1], checkButtons.get(targetIndex + 1)));
            checkButtons.set(
                    targetIndex + 4,
                    toggleLight(buttons[targetIndex + 4], checkButtons.get(targetIndex + 4)));
        } else if (targetIndex % 4 == 0) {
            checkButtons.set(
                    targetIndex + 1,
                    toggleLight(buttons[targetIndex + 1], checkButtons.get(targetIndex + 1)));
            checkButtons.set(
                    targetIndex - 4,
                    toggleLight(buttons[targetIndex - 4], checkButtons.get(targetIndex - 4)));
            checkButtons.set(
                    targetIndex + 4,
                    toggleLight(buttons[targetIndex + 4], checkButtons.get(targetIndex + 4)));
        } else if (targetIndex % 4 == 3) {
            checkButtons.set(
                    targetIndex - 1,
                    toggleLight(buttons[targetIndex - 1], checkButtons.get(targetIndex - 1)));
            checkButtons.set(
                    targetIndex - 4,
                    toggleLight(buttons[targetIndex - 4], checkButtons.get(targetIndex - 4)));
            checkButtons.set(
                    targetIndex + 4,
                    toggleLight(buttons[targetIndex + 4], checkButtons.get(targetIndex + 4)));
        } else {
            if (targetIndex > 12) {
                checkButtons.set(
                        targetIndex - 1,
                        toggleLight(buttons[targetIndex - 1], checkButtons.get(targetIndex - 1)));
                checkButtons.set(
                        targetIndex + 1,
                        toggleLight(buttons[targetIndex + 1], checkButtons.get(targetIndex + 1)));
                checkButtons.set(
                        targetIndex - 4,
                        toggleLight(buttons[targetIndex - 4], checkButtons.get(targetIndex - 4)));
            } else {
                checkButtons.set(
                        targetIndex - 1,
                        toggleLight(buttons[targetIndex - 1], checkButtons.get(targetIndex - 1)));
                checkButtons.set(
                        targetIndex + 1,
                        toggleLight(buttons[targetIndex + 1], checkButtons.get(targetIndex + 1)));
                checkButtons.set(
                        targetIndex + 4,
                        toggleLight(buttons[targetIndex + 4], checkButtons.get(targetIndex + 4)));
                checkButtons.set(
                        targetIndex - 4,
                        toggleLight(buttons[targetIndex - 4], checkButtons.get(targetIndex - 4)));
            }
        }
        checkButtons.set(
                targetIndex, toggleLight(buttons[targetIndex], checkButtons.get(targetIndex)));
    }

    private void showPuzzle(int type) {
        // Type 5 is the sequence puzzle; values outside 1 to 5 show no puzzle.
        if (type == 1) {
            showNumberPuzzle();
        } else if (type == 2) {
            showLightsPuzzle();
        } else if (type == 3) {
            showSlidingPuzzle();
        } else if (type == 4) {
            showGridPuzzle();
        } else if (type == 5) {
            showSequencePuzzle();
        }
    }

    private void showSequencePuzzle() {
        // A 10 × 10 grid with a hidden target; each wrong tap shows its distance to the target,
        // and finding it three times solves the puzzle.
        setContentView(R.layout.activity_sub05);
        loadAd();
        setupGameScreen(5);
        int[] lockIds = {R.id.lock1, R.id.lock2, R.id.lock3};
        gridValues.clear();
        level = 0;
        for (int i = 0; i < 100; i++) {
            gridValues.add(0);
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gameAdapter = new TargetGridAdapter(getApplicationContext(), R.layout.list_item, gridValues);
        gridView.setAdapter(gameAdapter);
        // currentIndex is the hidden target cell; the listener keeps its row and column and
        // recomputes them on each find.
        currentIndex = new Random().nextInt(100);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private int targetColumn = currentIndex % 10;
            private int targetRow = currentIndex / 10;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap counts, including the one that finds the target.
                missCount++;
                if (position == currentIndex) {
                    playKeySound();
                    gridValues.set(position, level + 4);
                    // screenId becomes level − 5 (−5, −4 or −3), which makes onTick run the
                    // reveal; the 30 ms tick speeds the animation up and the lock for this level
                    // opens.
                    screenId = level - 5;
                    lastTarget = currentIndex;
                    Random random = new Random();
                    currentIndex = random.nextInt(100);
                    targetColumn = currentIndex % 10;
                    targetRow = currentIndex / 10;
                    scheduleTimer(30);
                    ((ImageView) findViewById(lockIds[level])).setImageResource(R.drawable.lock4);
                } else {
                    // show the distance to the hidden target
                    int dx = position % 10 - targetColumn;
                    // Example: target 47 (row 4, column 7) and tap 12 (row 1, column 2) give |2 −
                    // 7| + |1 − 4| = 8.
                    int dy = position / 10 - targetRow;
                    int distance = (dx < 0 ? dx * -1 : dx) + (dy < 0 ? dy * -1 : dy);
                    ((TextView) view.findViewById(R.id.number)).setText(String.valueOf(distance));
                }
                gameAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupGameScreen(int i) {
        Log.e("snooze", "snoozeCount=" + snoozeCount);
        // Starts each puzzle with no misses and a 500 ms tick, which keeps the clock and the
        // ringing limit running.
        missCount = 0;
        scheduleTimer(500);
        // Types 1 to 5 show their instructions; type 6 is the screen without a puzzle.
        if (i < 6) {
            TextView textView = (TextView) findViewById(R.id.textView);
            if (i == 1)
                textView.setText(getString(R.string.game1));
            else if (i == 2)
                textView.setText(getString(R.string.game2));
            else if (i == 3)
                textView.setText(getString(R.string.game3));
            else if (i == 4)
                textView.setText(getString(R.string.game4));
            else if (i == 5)
                textView.setText(getString(R.string.game5));
        }
        ((Button) findViewById(R.id.button))
                .setOnClickListener(
                        v -> onGameButtonClick(i, v));
        Button button2 = (Button) findViewById(R.id.button02);
        button2.setOnClickListener(
                v -> onSnoozeButtonClick(v));
        // With snooze off in settings the snooze button is hidden.
        if (!snoozeEnabled) button2.setVisibility(View.GONE);
    }

    private void onSnoozeButtonClick(View view) {
        cancelTimer();
        // The toast adds a minute and rounds down, so subtracting 1 ms shows the snooze length: 5
        // min gives 300000 − 1 + 60000 ms, which shows as 5 minutes.
        showRemainingTimeToast(
                settingValues[3] * 1000 * 60
                        - 1);
        snoozeCount += 1;
        vibrate();
        stopAlarm();
        // A regular alarm snoozes under its index + 15; a ringing snooze already has a code of 15
        // or more and keeps it. The raised snoozeCount travels with the broadcast.
        scheduleSnoozeAlarm(
                requestCode < 15
                        ? requestCode + 15
                        : requestCode,
                System.currentTimeMillis() + (settingValues[3] * 1000 * 60),
                snoozeCount);
        showListScreen();
        findViewById(R.id.push).setVisibility(View.GONE);
        dialogType = 0;
        finish();
    }

    // start the puzzle, or finish when no puzzle is used
    private void onGameButtonClick(int i, View v) {
        // For a puzzle this hides the cover view and restarts startTime, so the solve time starts
        // with this tap. For the screen without a puzzle it records the wake-up in slot 5 and the
        // history, stops the alarm and arms the code-30 relaunch, like a solved puzzle.
        if (i < 6) {
            findViewById(R.id.ad).setVisibility(View.INVISIBLE);
            startTime = System.currentTimeMillis();
        } else {
            vibrate();
            loadStats();
            playCounts.set(5, playCounts.get(5) + 1);
            totalSnoozeCount += snoozeCount;
            startTimes.add(lastAlarmTime);
            wakeTimes.add(System.currentTimeMillis());
            // History is capped at 100 entries by dropping the oldest pair.
            if (startTimes.size() > 100) {
                startTimes.remove(0);
                wakeTimes.remove(0);
            }
            saveStats();
            stopAlarm();
            scheduleAlarm(30, 500 + System.currentTimeMillis(), 2, 0);
            finish();
        }

        vibrate();
    }

    private void updateResultDialog(long start) {
        // Fills the result dialog, scores the run and saves the updated statistics.
        long elapsed = System.currentTimeMillis() - start;
        ((TextView) dialogView.findViewById(R.id.timeText)).setText(formatElapsed(elapsed));

        if (puzzleType != 1)
            ((TextView) dialogView.findViewById(R.id.miss))
                    .setText(getString(R.string.score3));
        ((TextView) dialogView.findViewById(R.id.missText))
                .setText(String.valueOf(missCount));
        ((TextView) dialogView.findViewById(R.id.snoozeText)).
                setText(String.valueOf(snoozeCount));
        int score = 0;
        // Each puzzle starts from 100 and loses 3 per snooze, a share per miss and one point per
        // half second or so over its grace time. Example for puzzle 1: 12 s, 1 snooze and 2 misses
        // give 100 − 3 − 6 − 2500 / 500 = 86.
        if (puzzleType == 1) {
            if (elapsed >= 9500) {
                score = (int) (100 - snoozeCount * 3 - missCount * 3 - (elapsed - 9500) / 500);
            } else {
                score = 100 - snoozeCount * 3 - missCount * 3;
            }
        } else if (puzzleType == 2) {
            if (elapsed >= 4000) {
                score = (int) (100 - snoozeCount * 3 - missCount / 4 - (elapsed - 4000) / 500);
            } else {
                score = 100 - snoozeCount * 3 - missCount / 4;
            }
        } else if (puzzleType == 3) {
            if (elapsed >= 25000) {
                score = (int) (100 - snoozeCount * 3 - missCount / 10 - (elapsed - 25000) / 1000);
            } else {
                score = 100 - snoozeCount * 3 - missCount / 10;
            }
        } else if (puzzleType == 4) {
            if (elapsed >= 8000) {
                score = (int) (100 - snoozeCount * 3 - missCount / 3 - (elapsed - 8000) / 750);
            } else {
                score = 100 - snoozeCount * 3 - missCount / 3;
            }
        } else if (puzzleType == 5) {
            if (elapsed >= 15000) {
                score = (int) (100 - snoozeCount * 3 - missCount / 10 - (elapsed - 15000) / 750);
            } else {
                score = 100 - snoozeCount * 3 - missCount / 10;
            }
        }
        if (score < 0) score = 0;

        ((TextView) dialogView.findViewById(R.id.scoreText))
                .setText(score + getString(R.string.score6));
        // Statistics are reloaded first, so the running averages build on the stored values.
        loadStats();

        int puzzleIndex = puzzleType - 1;
        double averageScore = averageScores.get(puzzleIndex);
        double previousPlays = playCounts.get(puzzleIndex);
        double averagePoint = averagePoints.get(puzzleIndex);
        // set play times
        playCounts.set(puzzleIndex, playCounts.get(puzzleIndex) + 1);
        // set new averages
        averageScores.set(puzzleIndex, (averageScore * previousPlays + score) / playCounts.get(puzzleIndex));
        averagePoints.set(puzzleIndex, (averagePoint * previousPlays + missCount) / playCounts.get(puzzleIndex));
        // set high score
        if (score > highScores.get(puzzleIndex)) highScores.set(puzzleIndex, score);
        totalSnoozeCount += snoozeCount;
        startTimes.add(lastAlarmTime);
        wakeTimes.add(System.currentTimeMillis());
        if (startTimes.size() > 100) {
            startTimes.remove(0);
            wakeTimes.remove(0);
        }
        saveStats();

        // One star each above 29, 49, 69 and 89, so 86 earns three.
        if (score > 29)
            ((ImageView) dialogView.findViewById(R.id.imageView2))
                    .setImageResource(R.drawable.star1);
        if (score > 49)
            ((ImageView) dialogView.findViewById(R.id.imageView3))
                    .setImageResource(R.drawable.star1);
        if (score > 69)
            ((ImageView) dialogView.findViewById(R.id.imageView4))
                    .setImageResource(R.drawable.star1);
        if (score > 89)
            ((ImageView) dialogView.findViewById(R.id.imageView5))
                    .setImageResource(R.drawable.star1);
    }

    private String formatElapsed(long elapsed) {
        // Splits into minutes, seconds and milliseconds: 83450 ms gives 1, 23 and 450, each
        // formatted with its resource string.
        long seconds = elapsed / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;
        return String.format(getString(R.string.minuteTime), minute)
                + ":"
                + String.format(getString(R.string.secondTime), second)
                + "."
                + String.format(getString(R.string.mSecondTime), elapsed - minute * 1000 * 60 - 1000 * second);
    }

    private void stopAlarm() {
        // Cancels both request codes of the ringing alarm; alarmStopped sends onResume back to the
        // list.
        Intent stopIntent = new Intent(getApplication(), AlarmService.class);
        stopService(stopIntent);
        clearNotification();
        cancelAlarm(requestCode);
        cancelAlarm(requestCode + 15);
        broadcastType = 0;
        alarmStopped = true;
    }

    private void stopWakeUpService() {
        // Stops the service started for the wait before an alarm and clears the notification.
        stopService(new Intent(getApplication(), WakeUpService.class));
        clearNotification();
    }

    private void playKeySound() {
        // soundPool is null between onPause and onResume, so no sound plays then.
        if (soundPool != null)
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }

    private void showNoPuzzleScreen() {
        // The screen without a puzzle; its button ends the alarm straight away.
        setContentView(R.layout.activity_sub06);
        loadAd();
        setupGameScreen(6);
    }

    private void cancelTimer() {
        // A cancelled Timer cannot be scheduled again, so the reference is dropped and
        // scheduleTimer builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void handleLaunchIntent() {
        // broad 2 is a regular alarm and 3 a snooze: once its time is reached the launch rings
        // (1), within 540000 ms (9 minutes) before it the wait screen shows (100), and earlier it
        // takes the list path. Example: a 7:00 alarm launching at 6:55 has 300000 ms left and gets
        // the wait screen.
        startTime = System.currentTimeMillis();
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("req", 0);
        long alarmTime = intent.getLongExtra("time", 0L);
        broadcastType = intent.getIntExtra("broad", 0);
        snoozeCount = intent.getIntExtra("snooze", 0);
        Log.e("intent", "broad=" + broadcastType + " snoozeCount=" + snoozeCount + " time=" + alarmTime
                + " req" + requestCode);
        if (!isAlarmServiceRunning()) {
            if (alarmTime > 0L && requestCode != 30) {
                if (broadcastType == 2) {
                    if (System.currentTimeMillis() >= alarmTime) {
                        loadPreferences();
                        // The alarm time is saved only for a regular alarm, so a snoozed wake-up
                        // keeps counting from the first ring.
                        lastAlarmTime = alarmTime;
                        savePreferences();
                        Log.e("broad2", "snoozecount=0");
                        // A fresh alarm starts with no snoozes.
                        snoozeCount = 0;
                        broadcastType = 1;
                    } else if (System.currentTimeMillis() >= alarmTime - 540000L) {
                        // less than 9 minutes left: keep the device awake until the alarm
                        broadcastType = 100;
                        // The wake-up service is started for the remaining minutes and the alarm
                        // is armed again for the exact time.
                        startWakeUpService(requestCode, alarmTime, 2, 0);
                        scheduleAlarm(requestCode, alarmTime, 2, 0);
                    }
                } else if (broadcastType == 3) {
                    if (System.currentTimeMillis() >= alarmTime) {
                        loadPreferences();
                        Log.e("broad3", "snoozeload=" + snoozeCount);
                        broadcastType = 1;
                    } else if (System.currentTimeMillis() >= alarmTime - 540000L) {
                        broadcastType = 100;
                        startWakeUpService(requestCode, alarmTime, 3, snoozeCount);
                        scheduleAlarm(requestCode, alarmTime, 3, snoozeCount);
                    }
                }
            } else if (requestCode == 30) {
                // The code-30 relaunch after a solved puzzle or a timeout goes to the list.
                broadcastType = 2;
            }
        } else {
            loadPreferences();
            // If AlarmService is already running, the alarm is ringing and the puzzle screen comes
            // back.
            broadcastType = 1;
        }
        Log.e("\u30ea\u30af\u30a8\u30b9\u30c8\u30b3\u30fc\u30c9", "req=" + requestCode);
        // Types 0, 99, 20, 2 and 3 take the list path; until settings load, the start screen and a
        // 100 ms tick stand in.
        if (broadcastType == 0 || broadcastType == 99 || broadcastType == 20 || broadcastType == 2
                || broadcastType == 3) {
            if (!settingsLoaded) {
                showStartScreen();
                scheduleTimer(100);
            } else {
                scheduleTimer(500);
            }
        } else if (broadcastType == 100) {
            screenId = 101;
            addWakeFlags();
            loadAdPreferences();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // The wait screen dims the display to 5 % brightness.
            attributes.screenBrightness = 0.05F;
            getWindow().setAttributes(attributes);
            setContentView(R.layout.wait_view);
        } else if (broadcastType == 1) {
            // A relaunch while ringing does not start the service a second time.
            if (!isAlarmServiceRunning()) {
                startAlarmService();
            }
            scheduleTimer(500);
            loadAdPreferences();
            loadSettingsAsync();
            addWakeFlags();
            screenId = 1;
            if (!puzzleMode) {
                showNoPuzzleScreen();
            } else {
                int puzzle;
                // Setting 0 picks one of the five puzzles at random for this ringing.
                if (settingValues[4] == 0) {
                    // random puzzle
                    puzzle = new Random().nextInt(5) + 1;
                    puzzleType = puzzle;
                } else {
                    puzzleType = settingValues[4];
                    puzzle = settingValues[4];
                }
                showPuzzle(puzzle);
            }
        }
    }

    // show over the lock screen and turn the screen on
    private void addWakeFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private long computeNextAlarmTime(int index) {
        // Today at the alarm's time, or tomorrow if that minute has passed; a ring at exactly that
        // minute still counts as today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, alarmTimes.get(index) / 100);
        calendar.set(Calendar.MINUTE, alarmTimes.get(index) - alarmTimes.get(index) / 100 * 100);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Boolean[] days = weekDays.get(index);
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Walks forward at most seven days to the first selected weekday: Monday to Saturday map
        // to indexes 0 to 5, Sunday to 6. Example: Wednesday 08:00 with a 07:30 Monday-and-Friday
        // alarm skips to Thursday, then stops on Friday 07:30.
        if (repeatModes.get(index) == 1) {
            int count = 0;
            while (true) {
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (++count < 8) {
                    if (dayOfWeek > Calendar.SUNDAY) {
                        if (days[dayOfWeek - Calendar.MONDAY]) {
                            break;
                        }
                    } else if (days[6]) {
                        break;
                    }
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    continue;
                }
                // no day selected: turn into a one-time alarm
                repeatModes.set(index, 0);
                // The switch to one-time is not saved here; it persists only when a caller saves
                // afterwards. If the last dialog view is the alarm dialog's, its repeat checkbox and
                // day row are updated to match.
                if (dialogView != null && dialogView.findViewById(R.id.checkBox) != null) {
                    CheckBox box = (CheckBox) dialogView.findViewById(R.id.checkBox);
                    LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.repeatDay);
                    box.setChecked(false);
                    layout.setVisibility(View.GONE);
                }
                // The time is rebuilt as a one-time alarm: today, or tomorrow if already past.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, alarmTimes.get(index) / 100);
                calendar.set(Calendar.MINUTE, alarmTimes.get(index) - alarmTimes.get(index) / 100 * 100);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                break;
            }
        }
        return calendar.getTimeInMillis();
    }

    private void onAlarmItemClick(AdapterView<?> parent, View view, int position, long id) {
        vibrate();
        // The view id of the clicked item picks the action: button1 opens the editor, lay1 changes
        // the time and switch1 turns the alarm on or off.
        if (view.getId() == R.id.button1) {
            selectedIndex = position;
            showDialogFragment(2);
        } else if (view.getId() == R.id.lay1) {
            dialogType = 3;
            selectedIndex = position;
            showTimePickerDialog(view);
        } else if (view.getId() == R.id.switch1) {
            alarmEnabled.set(position, !alarmEnabled.get(position));
            if (alarmEnabled.get(position)) {
                showRemainingTimeToast(computeNextAlarmTime(position) - System.currentTimeMillis());
                // Turning an alarm on shows the interstitial one time in four.
                if (new Random().nextInt(4) == 0) {
                    showInterstitialAd();
                }
            } else {
                // Turning it off also clears the launch state, so onResume does not treat the
                // activity as ringing.
                stopWakeUpService();
                cancelAlarm(position);
                cancelAlarm(position + 15);
                requestCode = 0;
                broadcastType = 0;
                snoozeCount = 0;
            }
            saveAlarms();
            rescheduleAllAsync();
            listAdapter.notifyDataSetChanged();
        }
    }

    // schedule only the nearest enabled alarm
    private void rescheduleAll() {
        // Only one alarm is armed at a time: the earliest enabled one, under its own index as
        // request code. Ties keep the lower index because the comparison is strict. Disabled
        // alarms get both their codes cancelled, enabled ones their own code, and so does the
        // code one past the last alarm, freed by a delete. With nothing enabled, nextTime stays 0
        // and nothing new is scheduled. computeNextAlarmTime may turn a repeating alarm with no
        // days into a one-time alarm as a side effect.
        long nextTime = 0L;
        int nextIndex = 0;
        for (int i = 0; i < alarmEnabled.size(); i++) {
            if (alarmEnabled.get(i)) {
                cancelAlarm(i);
                if (nextTime == 0L || nextTime > computeNextAlarmTime(i)) {
                    nextTime = computeNextAlarmTime(i);
                    nextIndex = i;
                }
            } else {
                cancelAlarm(i);
                cancelAlarm(i + 15);
            }
        }
        cancelAlarm(alarmEnabled.size());
        if (nextTime != 0L) {
            // Armed as a regular alarm (type 2) with no snoozes.
            scheduleAlarm(nextIndex, nextTime, 2, 0);
        }
    }

    private void rescheduleAllAsync() {
        // The work is posted to the main thread, which alone changes the lists and dialog views
        // that it reads, and nobody waits for it, so saveAlarms and list refreshes in the caller
        // run before the alarm is armed.
        handler.post(() -> rescheduleAll());
    }

    private void showPromptOverlay(int type) {
        // Acts only on the list screen; the overlay's empty click listener swallows taps so the
        // list underneath cannot be used. Type 1 asks for permissions, 20 offers the reward, 21
        // follows an expired reward and 22 follows a failed ad load.
        if (screenId == 0) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.push);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(v -> {
            });
            ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);
            bar.setVisibility(View.GONE);
            LinearLayout yesNoLayout = (LinearLayout) findViewById(R.id.layoutYesNo);
            yesNoLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                Button yes = (Button) findViewById(R.id.yes);
                Button no = (Button) findViewById(R.id.no);
                String message = getString(R.string.call1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!((PowerManager) getSystemService(Context.POWER_SERVICE))
                            .isIgnoringBatteryOptimizations(getPackageName())) {
                        message = message + getString(R.string.call2);
                    }
                    if (!Settings.canDrawOverlays(this)) {
                        message = message + getString(R.string.call3);
                    }
                }
                ((TextView) findViewById(R.id.tex2)).setText(message);
                yes.setOnClickListener(v -> onBatteryPermissionYesClick(v));
                no.setOnClickListener(v -> {
                    vibrate();
                    hidePromptOverlay();
                });
            } else if (type == 20 || type == 21 || type == 22) {
                ((TextView) findViewById(R.id.text)).setText(R.string.rev);
                TextView messageView = (TextView) findViewById(R.id.tex2);
                if (type == 20) {
                    messageView.setText(getString(R.string.pol1));
                } else if (type != 21) {
                    messageView.setText(getString(R.string.pol4));
                    ((Button) findViewById(R.id.yes)).setText(R.string.pol5);
                    ((Button) findViewById(R.id.no)).setText(R.string.pol6);
                } else {
                    messageView.setText(getString(R.string.pol3));
                }
                ((Button) findViewById(R.id.yes)).setOnClickListener(v -> {
                    // Yes loads a rewarded ad and shows the spinner until it is shown or fails.
                    vibrate();
                    loadRewardedAd();
                    bar.setVisibility(View.VISIBLE);
                    yesNoLayout.setVisibility(View.GONE);
                });
                ((Button) findViewById(R.id.no)).setOnClickListener(v -> onRewardNoClick(type, v));
            }
        }
    }

    private void hidePromptOverlay() {
        // Does nothing off the list screen, where the overlay view is absent.
        if (screenId == 0) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.push);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    private void onBatteryPermissionYesClick(View view) {
        // Same steps as the permission dialog's yes button: battery settings first, then the
        // overlay request.
        vibrate();
        hidePromptOverlay();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String packageName = getPackageName();
            if (pm != null) {
                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                } else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                }
            }
            startActivity(intent);
            requestOverlayPermission();
        }
    }

    private void onRewardNoClick(int type, View view) {
        hidePromptOverlay();
        // Declining after an expired reward resets adFreeUntil to 0, which stops the renewal
        // prompt and lets the wake-count offer return.
        if (type == 21) {
            adFreeUntil = 0L;
            saveAdPreferences();
        }
        vibrate();
    }

    private void onUserEarnedReward(RewardItem reward) {
        // ad free for one week
        adFreeUntil = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
        saveAdPreferences();
        loadAd();
        Toast.makeText(this, getString(R.string.pol2), Toast.LENGTH_LONG).show();
        vibrate();
        hidePromptOverlay();
    }

    private void showRewardedAd() {
        // Shown only once loaded; the reward callback grants the ad-free week.
        if (rewardedAd != null) {
            rewardedAd.show(this, reward -> onUserEarnedReward(reward));
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }

    private void setRewardedCallback() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared after dismissal, so each offer loads a fresh ad.
                rewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
    }

    public void loadRewardedAd() {
        // A failed load shows the retry prompt; a successful one is shown at once.
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", buildAdRequest(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        rewardedAd = null;
                        showPromptOverlay(22);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        setRewardedCallback();
                        showRewardedAd();
                    }
                });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Same consent rule as buildAdRequest.
        if (consentStatus == 1) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            adRequest = builder.build();
        }
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.i("TAG", error.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        setInterstitialCallback();
                        Log.i("TAG", "onAdLoaded");
                    }
                });
    }

    private void setInterstitialCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared once shown, so the same ad is never shown twice; showInterstitialAd
                // starts the next load.
                interstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    private void showInterstitialAd() {
        // Shown only when loaded and outside the ad-free period; otherwise nothing happens.
        if (interstitialAd != null) {
            if (System.currentTimeMillis() > adFreeUntil) {
                interstitialAd.show(this);
                loadInterstitialAd();
            }
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    private void setupRadarChart() {
        // Five axes, one per puzzle, on a 0 to 100 scale with the scores of computePuzzleScore.
        loadStats();
        RadarChart chart = (RadarChart) findViewById(R.id.radar_chart);
        chart.getDescription().setEnabled(false);
        RadarDataSet dataSet = new RadarDataSet(buildOverallRadarEntries(), "data");
        dataSet.setColor(Color.RED);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.RED);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setDrawValues(false);
        RadarData radarData = new RadarData();
        radarData.addDataSet(dataSet);
        String[] labels = {getString(R.string.puzzleSel1),
                getString(R.string.puzzleSel2),
                getString(R.string.puzzleSel3),
                getString(R.string.puzzleSel4),
                getString(R.string.puzzleSel5)};
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9.0F);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        YAxis yAxis = chart.getYAxis();
        yAxis.setTextSize(9.0F);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMinimum(0.0F);
        yAxis.setAxisMaximum(100.0F);
        chart.getLegend().setEnabled(false);
        chart.setData(radarData);
        chart.animateY(1000);
    }

    private void updateRadarChart(int page) {
        RadarChart chart = (RadarChart) findViewById(R.id.radar_chart);
        chart.getDescription().setEnabled(false);
        RadarDataSet dataSet;
        String[] labels;
        // Page 0 shows the five overall scores in red; pages 1 to 5 show four axes for one puzzle
        // in cyan; page 6 hides the chart.
        if (page == 0) {
            dataSet = new RadarDataSet(buildOverallRadarEntries(), "data");
            labels = new String[]{getString(R.string.puzzleSel1),
                    getString(R.string.puzzleSel2),
                    getString(R.string.puzzleSel3),
                    getString(R.string.puzzleSel4),
                    getString(R.string.puzzleSel5)};
            chart.setVisibility(View.VISIBLE);
            dataSet.setColor(Color.RED);
            dataSet.setFillColor(Color.RED);
        } else {
            dataSet = new RadarDataSet(buildPuzzleRadarEntries(page), "data");
            labels = new String[]{getString(R.string.status3_1),
                    getString(R.string.status3_7),
                    getString(R.string.score5),
                    getString(R.string.status3_6)};
            dataSet.setColor(Color.CYAN);
            dataSet.setFillColor(Color.CYAN);
            chart.setVisibility(View.VISIBLE);
            if (page == 6) {
                chart.setVisibility(View.INVISIBLE);
            }
        }
        dataSet.setDrawFilled(true);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setDrawValues(false);
        RadarData radarData = new RadarData();
        radarData.addDataSet(dataSet);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9.0F);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        YAxis yAxis = chart.getYAxis();
        yAxis.setTextSize(9.0F);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMinimum(0.0F);
        yAxis.setAxisMaximum(100.0F);
        chart.getLegend().setEnabled(false);
        chart.setData(radarData);
        chart.animateY(1000);
        chart.setMarker(new HistoryMarkerView(this, R.layout.dialog_hist_chart, startTimes, wakeTimes, 1));
    }

    private ArrayList<RadarEntry> buildOverallRadarEntries() {
        ArrayList<RadarEntry> entries = new ArrayList<>();
        // One point per puzzle, indices 0 to 4.
        for (int i = 0; i < 5; i++) {
            int score = computePuzzleScore(i);
            entries.add(new RadarEntry(score));
        }
        return entries;
    }

    private ArrayList<RadarEntry> buildPuzzleRadarEntries(int page) {
        ArrayList<RadarEntry> entries = new ArrayList<>();
        // Axes are plays, accuracy, average score scaled by plays, and the puzzle score. Average
        // misses are weighted per puzzle before accuracy: page 1 with 4 misses gives 12, and 10
        // plays then give (100 − 12) × 10 / 100 = 8.
        int index = page - 1;
        double points = averagePoints.get(index);
        int plays = playCounts.get(index);
        entries.add(new RadarEntry(plays));
        // weight the average misses per puzzle
        boolean weighted = true;
        if (page == 1) {
            points *= 3.0;
        } else if (page == 2 || page == 4) {
            points /= 2.0;
        } else if (page == 3 || page == 6) {
            points /= 5.0;
        } else if (page != 5) {
            // Pages outside 1 to 6 get an accuracy of 0.
            weighted = false;
        }
        int accuracy = weighted ? (int) ((100.0 - points) * plays / 100.0) : 0;
        entries.add(new RadarEntry(accuracy));
        double averageScore = averageScores.get(index);
        // Example: average score 80 over 10 plays gives 80 × 10 / 100 = 8.
        entries.add(new RadarEntry((float) (averageScore * plays / 100.0)));
        float score = computePuzzleScore(index);
        entries.add(new RadarEntry(score));
        return entries;
    }

    private void updateTitleAndPager(int page) {
        TextView title = (TextView) findViewById(R.id.title_text);
        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView text2 = (TextView) findViewById(R.id.text2);
        TextView text3 = (TextView) findViewById(R.id.text3);
        TextView text4 = (TextView) findViewById(R.id.text4);
        TextView text5 = (TextView) findViewById(R.id.text5);
        TextView value1 = (TextView) findViewById(R.id.text1_1);
        TextView value2 = (TextView) findViewById(R.id.text2_2);
        TextView value3 = (TextView) findViewById(R.id.text3_3);
        TextView value4 = (TextView) findViewById(R.id.text4_4);
        TextView value5 = (TextView) findViewById(R.id.text5_5);
        // Page 0 totals plays including the screen without a puzzle, the snoozes, and the score
        // out of 500 with its rank; page 6 shows only the play count of that screen; pages 1 to 5
        // show one puzzle's figures.
        if (page == 0) {
            ((LinearLayout) findViewById(R.id.lay2)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay3)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay4)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay5)).setVisibility(View.GONE);
            title.setText(getString(R.string.status0));
            text1.setText(getString(R.string.status1));
            text2.setText(getString(R.string.status2));
            text3.setText(getString(R.string.status3_6));
            text4.setText(getString(R.string.status3));
            int plays = 0;
            int total = 0;
            for (int i = 0; i < 5; i++) {
                plays += playCounts.get(i);
                total += computePuzzleScore(i);
            }
            value1.setText(String.valueOf(plays + playCounts.get(5)));
            value2.setText(String.valueOf(totalSnoozeCount));
            value3.setText(total + " / 500");
            String rank = rankForScore(total);
            value4.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
            value4.setText(rank);
        } else if (page == 6) {
            ((LinearLayout) findViewById(R.id.lay2)).setVisibility(View.INVISIBLE);
            ((LinearLayout) findViewById(R.id.lay3)).setVisibility(View.INVISIBLE);
            ((LinearLayout) findViewById(R.id.lay4)).setVisibility(View.INVISIBLE);
            ((LinearLayout) findViewById(R.id.lay5)).setVisibility(View.INVISIBLE);
            title.setText(getString(R.string.puzzleSel6));
            text1.setText(getString(R.string.status3_1));
            value1.setText(String.valueOf(playCounts.get(5)));
        } else {
            ((LinearLayout) findViewById(R.id.lay2)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay3)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay4)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lay5)).setVisibility(View.VISIBLE);
            int index = page - 1;
            title.setText(getString((new int[]{R.string.puzzleSel1, R.string.puzzleSel2, R.string.puzzleSel3,
                    R.string.puzzleSel4, R.string.puzzleSel5})[index]));
            text1.setText(getString(R.string.status3_1));
            text2.setText(getString(R.string.status3_2));
            text3.setText(getString(R.string.status3_3));
            // Page 1 uses a different label for its miss figure.
            text4.setText(getString(page == 1 ? R.string.status3_4 : R.string.status3_5));
            text5.setText(getString(R.string.status3_6));
            value1.setText(String.valueOf(playCounts.get(index)));
            value2.setText(String.valueOf(highScores.get(index)));
            // Averages are shown to one decimal, rounding half up: 82.25 shows as 82.3.
            value3.setText(String.valueOf(BigDecimal.valueOf(averageScores.get(index)).setScale(1, RoundingMode.HALF_UP)));
            value4.setText(String.valueOf(BigDecimal.valueOf(averagePoints.get(index)).setScale(1, RoundingMode.HALF_UP)));
            value4.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            value5.setText(computePuzzleScore(index) + " / 100");
        }
        updateRadarChart(page);
    }

    private void showHistoryScreen() {
        // Rows list the history; tapping one opens its detail dialog.
        screenId = 12;
        setContentView(R.layout.history);
        loadAd();
        loadStats();
        ListView listView = (ListView) findViewById(R.id.list);
        listAdapter = new HistoryAdapter(getApplicationContext(), R.layout.list_item4, startTimes, wakeTimes);
        findViewById(R.id.back2).setVisibility(View.INVISIBLE);
        listView.setAdapter(listAdapter);
        listView.setSoundEffectsEnabled(false);
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onHistoryItemClick(parent, view, position, id));
        List<Long> elapsed = new ArrayList<>();
        for (int i = 0; i < startTimes.size(); i++) {
            elapsed.add(wakeTimes.get(i) - startTimes.get(i));
        }
        Collections.sort(elapsed);
        historyChart = (LineChart) findViewById(R.id.line_chart);
        historyChart.setDrawGridBackground(false);
        historyChart.getDescription().setEnabled(false);
        Legend legend = historyChart.getLegend();
        legend.setEnabled(true);
        legend.setTextColor(Color.WHITE);
        historyChart.getXAxis().setEnabled(false);
        YAxis axisLeft = historyChart.getAxisLeft();
        // With no history the axis tops out at 60 + 6 × 2 = 72 s; otherwise at the slowest time
        // plus two tenths.
        long maxSeconds = 60L;
        if (elapsed.size() > 0) {
            maxSeconds = elapsed.get(elapsed.size() - 1) / 1000L;
        }
        axisLeft.setAxisMaximum(maxSeconds + maxSeconds / 10L * 2L);
        axisLeft.setAxisMinimum(0.0F);
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.enableGridDashedLine(10.0F, 10.0F, 0.0F);
        axisLeft.Z(true);
        historyChart.getAxisRight().setEnabled(false);
        if (elapsed.size() > 0) {
            updateHistoryChart();
        }
        historyChart.animateX(700);
        HistoryMarkerView marker = new HistoryMarkerView(this, R.layout.dialog_hist_chart, startTimes, wakeTimes, 0);
        historyChart.setMarker(marker);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> onHistoryBackClick(v));
    }

    private void updateHistoryChart() {
        List<Float> elapsed = new ArrayList<>();
        List<Float> averages = new ArrayList<>();
        // The average line covers at most the last 25 entries, fewer at the start: entry 2
        // averages entries 0 to 2.
        for (int i = 0; i < startTimes.size(); i++) {
            float sum = 0.0F;
            elapsed.add((float) ((wakeTimes.get(i) - startTimes.get(i)) / 1000L));
            float count;
            // moving average over the last 25 entries
            if (i < 25) {
                for (int n = i; n > -1; n--) {
                    sum += (float) (wakeTimes.get(n) - startTimes.get(n));
                }
                count = i + 1;
            } else {
                for (int n = i; n > i - 25; n--) {
                    sum += (float) (wakeTimes.get(n) - startTimes.get(n));
                }
                count = 25.0F;
            }
            averages.add(sum / count / 1000.0F);
        }
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> averageValues = new ArrayList<>();
        for (int i = 0; i < elapsed.size(); i++) {
            float x = i;
            values.add(new Entry(x, elapsed.get(i), null, null));
            averageValues.add(new Entry(x, averages.get(i), null, null));
        }
        if (historyChart.getData() != null && historyChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) historyChart.getData().getDataSetByIndex(0)).setValues(values);
            ((LineDataSet) historyChart.getData().getDataSetByIndex(0)).setValues(averageValues);
            historyChart.getData().notifyDataChanged();
            historyChart.notifyDataSetChanged();
        } else {
            LineDataSet lineDataSet = new LineDataSet(values, getString(R.string.label1));
            LineDataSet averageDataSet = new LineDataSet(averageValues, getString(R.string.label2));
            lineDataSet.setDrawIcons(false);
            lineDataSet.setColor(Color.WHITE);
            lineDataSet.setCircleColor(Color.WHITE);
            lineDataSet.setLineWidth(1.0F);
            lineDataSet.setCircleRadius(1.2F);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setValueTextSize(0.0F);
            lineDataSet.setDrawFilled(false);
            lineDataSet.setFormLineWidth(1.0F);
            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
            lineDataSet.setFormSize(15.0F);
            lineDataSet.setDrawCircles(true);
            averageDataSet.setFillColor(Color.WHITE);
            averageDataSet.setDrawIcons(false);
            averageDataSet.setColor(Color.RED);
            averageDataSet.setCircleColor(ContextCompat.getColor(this, R.color.colorTrance));
            averageDataSet.setLineWidth(2.0F);
            averageDataSet.setCircleRadius(3.0F);
            averageDataSet.setDrawCircleHole(false);
            averageDataSet.setValueTextSize(0.0F);
            averageDataSet.setDrawFilled(false);
            averageDataSet.setFormLineWidth(1.0F);
            averageDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
            averageDataSet.setFormSize(15.0F);
            averageDataSet.setDrawCircles(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            dataSets.add(averageDataSet);
            LineData lineData = new LineData(dataSets);
            historyChart.setData(lineData);
        }
    }

    private void showRingtoneScreen() {
        // The ringtone list and the preview play from this screen; a chosen position is stored as
        // settingValues[1].
        setContentView(R.layout.setting2);
        loadAd();
        TextView music = (TextView) findViewById(R.id.music);
        music.setText(ringtoneTitles.get(settingValues[1]));
        RingtoneManager manager = new RingtoneManager(getApplicationContext());
        manager.getCursor();
        LinearLayout setLayout = (LinearLayout) findViewById(R.id.setLay);
        findViewById(R.id.back2).setVisibility(View.INVISIBLE);
        setLayout.setOnClickListener(v -> onPreviewClick(manager, v));
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new StringListAdapter(getApplicationContext(), R.layout.list_item3, ringtoneTitles));
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onRingtoneItemClick(manager, music, parent, view, position, id));
        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> onRingtoneBackClick(manager, v));
    }

    private void onPreviewClick(RingtoneManager manager, View view) {
        // Any preview still playing is stopped first, so only one plays at a time.
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = manager.getRingtone(settingValues[1]);
        ringtone.play();
    }

    private void onRingtoneItemClick(RingtoneManager manager, TextView music, AdapterView<?> parent, View view,
                                     int position, long id) {
        if (ringtone != null) {
            ringtone.stop();
        }
        // A tapped ringtone plays at once and is saved as the alarm sound.
        ringtone = manager.getRingtone(position);
        ringtone.play();
        settingValues[1] = position;
        music.setText(ringtoneTitles.get(settingValues[1]));
        savePreferences();
    }

    private void onRingtoneBackClick(RingtoneManager manager, View view) {
        // Back returns to the settings screen.
        vibrate();
        showSettingsScreen();
        ringtone = manager.getRingtone(settingValues[1]);
        ringtone.stop();
    }

    @Override
    protected void onPause() {
        Log.e("report", "onPause");
        // Leaving the screen stops previews and sounds, closes any dialog and re-arms alarms once
        // settings are known; the tick stops until onResume.
        if (ringtone != null) ringtone.stop();
        releaseSounds();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // reschedule alarms if settings loaded
        if (settingsLoaded) rescheduleAllAsync();
        cancelTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("report", "onResume broad=" + broadcastType);
        super.onResume();
        // The key sound is loaded again, since onPause released it.
        loadSounds();
        // Every type except 100 restarts the tick: 100 ms while settings load, 500 ms after.
        if (broadcastType == 0 || broadcastType == 99 || broadcastType == 20 || broadcastType == 2 ||
                broadcastType == 3 || broadcastType == 1) {
            if (!settingsLoaded) {
                scheduleTimer(100);
            } else {
                scheduleTimer(500);
            }
        } else if (broadcastType == 100) {
            // The wait screen re-runs the launch check, so resuming after the alarm time switches
            // to ringing.
            handleLaunchIntent();
        }
        // alarm was stopped (puzzle cleared), back to the list
        if (alarmStopped) showAlarmList();
    }

    private void clearNotification() {
        // Only below API 26 is the notification cancelled by tag and id here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(getApplicationContext()).cancel(getString(R.string.app_name), 1);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("report", "onDestroy");
        super.onDestroy();
        // Clears the notification when the ringing activity goes away while AlarmService still
        // runs and the last key pressed was not Back.
        if (isAlarmServiceRunning()
                && broadcastType == 1
                && !backPressed) {
            clearNotification();
        }
    }

    @TargetApi(23)
    public void requestOverlayPermission() {
        // Opens the overlay settings for this package only when the permission is missing.
        if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), overlayRequestCode);
        }
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only checked and logged.
        if (requestCode == overlayRequestCode) {
            if (!Settings.canDrawOverlays(this)) {
                Log.d("debug", "SYSTEM_ALERT_WINDOW permission not granted...");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records whether the last key pressed was Back, for onDestroy.
        backPressed = keyCode == KeyEvent.KEYCODE_BACK;
        return super.onKeyDown(keyCode, event);
    }

    /*START ALARM WHEN TIME IS SET*/
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // dialogType > 1: editing an existing alarm, otherwise adding a new one
        if (dialogType > 1) {
            // Both codes of the edited alarm are cancelled before it changes; rescheduleAllAsync
            // below re-arms.
            cancelAlarm(selectedIndex);
            cancelAlarm(selectedIndex + 15);
            // Packs the time as hour × 100 + minute: 6:05 becomes 605.
            alarmTimes.set(selectedIndex, (hour * 100) + minute);
            // Editing from the alarm dialog also updates the time shown in it.
            if (dialogType == 2) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // change date format for 24 hour
                TextView alarmTimeText = (TextView) dialogView.findViewById(R.id.time1);
                SimpleDateFormat sdf = (!DateFormat.is24HourFormat(this)) ? new SimpleDateFormat("h:mm a", Locale.getDefault()) :
                        new SimpleDateFormat("H:mm", Locale.getDefault());
                alarmTimeText
                        .setText(
                                sdf.format(calendar.getTimeInMillis()));
                dialogBuilder.setView(dialogView);
            }
        } else {
            // A new alarm starts off and repeats on every day, with all four lists growing
            // together.
            alarmTimes.add((hour * 100) + minute);
            alarmEnabled.add(false);
            repeatModes.add(1);
            Boolean[] check = new Boolean[7];
            for (int i = 0; i < 7; i++) {
                check[i] = true;
            }
            weekDays.add(check);
        }
        listAdapter.notifyDataSetChanged();
        // For a new alarm selectedIndex is its index and it is off, so no toast shows; an edited
        // alarm that is on shows the time left.
        if (alarmEnabled.get(selectedIndex)) {
            showRemainingTimeToast(
                    computeNextAlarmTime(selectedIndex) - System.currentTimeMillis());
            broadcastType = 2;
        }
        saveAlarms();
        rescheduleAllAsync();
    }

    /*SCHEDULING THE ALARM BROADCAST*/
    private void scheduleAlarm(int requestCode, long alarmTime, int broadcastType, int snoozeCount) {
        // Any alarm already armed under this code is replaced; the extras carry what
        // handleLaunchIntent needs.
        cancelAlarm(requestCode);
        Intent intent =
                new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
        intent.putExtra("req", requestCode);
        intent.putExtra("time", alarmTime);
        intent.putExtra("broad", broadcastType);
        intent.putExtra("snooze", snoozeCount);
        PendingIntent operation =
                PendingIntent.getBroadcast(
                        getApplicationContext(), requestCode, intent, 0);
        // Target for the alarm-clock info: this activity.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        AlarmManager alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // fire 9 minutes early so the wake-up service can take over
                if ((alarmTime - System.currentTimeMillis()) > 1000 * 60 * 9) {
                    // Example: a 07:00 alarm armed at 22:00 fires at 06:51, so the launch falls
                    // inside the 9-minute window and shows the wait screen. Closer than 9 minutes,
                    // the wake-up service starts now and the alarm is set for the exact time.
                    alarmTime = alarmTime - 1000 * 60 * 9;
                    alarmManager.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent),
                            operation);
                } else {
                    startWakeUpService(requestCode, alarmTime, 2, 0);
                    alarmManager.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent),
                            operation);
                }
                updateCalendar(alarmTime);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Below API 21 there is no early firing: an exact alarm on API 19 and 20, a plain
                // set before that.
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime,
                        operation);
            } else {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime,
                        operation);
            }
        }
    }

    private void scheduleSnoozeAlarm(int requestCode, long alarmTime, int snoozeCount) {
        // Like scheduleAlarm but always type 3, and with a short snooze handled apart.
        cancelAlarm(requestCode);
        Intent intent =
                new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
        intent.putExtra("req", requestCode);
        intent.putExtra("time", alarmTime);
        intent.putExtra("broad", 3);
        intent.putExtra("snooze", snoozeCount);
        PendingIntent operation =
                PendingIntent.getBroadcast(
                        getApplicationContext(), requestCode, intent, 0);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        AlarmManager alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A snooze over 9 minutes fires 9 minutes early; a shorter one starts the wake-up
                // service now and fires in 30 s, which lands on the wait screen. Example: 10
                // minutes fires after 1 minute.
                if ((alarmTime - System.currentTimeMillis()) > 1000 * 60 * 9) {
                    alarmManager.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(alarmTime - 1000 * 60 * 9, pendingIntent),
                            operation);
                    updateCalendar(alarmTime - 1000 * 60 * 9);
                } else {
                    startWakeUpService(requestCode, alarmTime, 3, 0);
                    alarmManager.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 30000, pendingIntent),
                            operation);
                    updateCalendar(System.currentTimeMillis() + 30000);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime,
                        operation);
            } else {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime,
                        operation);
            }
        }
    }

    private void updateCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
    }

    private void loadSounds() {
        // A single stream is enough for the one key sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        }
        soundId =
                soundPool.load(this, R.raw.key, 1);
    }

    private void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void startAlarmService() {
        // The wake-up service gives way to the ringing service.
        stopWakeUpService();
        Intent service = new Intent(getApplication(), AlarmService.class);
        Log.e("alarm", "moreSetting1=" + settingValues[1]);
        if (ringtoneTitles.size() == 0) {
            RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
            Cursor cursor = ringtoneManager.getCursor();
            while (cursor.moveToNext()) {
                ringtoneTitles.add(String.valueOf(cursor.getString(1)));
            }
        }
        // Passes the ringtone position, or -1 with no ringtones, and the alert type; API 26 and up
        // need a foreground start.
        service.putExtra("alarm", ringtoneTitles.size() == 0 ? -1 : settingValues[1]);
        service.putExtra("type", settingValues[0]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    private void startWakeUpService(int requestCode, long alarmTime, int broad, int snoozeCount) {
        // Carries the same extras as the alarm broadcast; API 26 and up need a foreground start.
        Intent service = new Intent(getApplication(), WakeUpService.class);
        service.putExtra("req", requestCode);
        service.putExtra("time", alarmTime);
        service.putExtra("broad", broad);
        service.putExtra("snooze", snoozeCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }
}
