package com.obrolia.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms armed by MainActivity.scheduleAlarm and scheduleSnoozeAlarm and opens
 * MainActivity in a new, cleared task with the same extras, so each broadcast opens one fresh
 * MainActivity with no earlier screen beneath it, and handleLaunchIntent can decide between the
 * wait screen, the ringing puzzle and the list.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, MainActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launch.putExtras(intent);
        context.startActivity(launch);
    }
}
