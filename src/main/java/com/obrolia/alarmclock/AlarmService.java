package com.obrolia.alarmclock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;

/**
 * Rings the alarm until stopped. Extras: alarm, the ringtone's position in RingtoneManager's
 * cursor (-1 for the default alarm sound); type, 0 sound and vibration, 1 sound only, 2
 * vibration only.
 */
public class AlarmService extends Service {

    private static final long[] PATTERN = {0, 800, 600};
    private MediaPlayer player;
    private Vibrator vibrator;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(this, new Intent(this, MainActivity.class));
        int type = intent.getIntExtra("type", 0);
        if (type != 2) {
            int position = intent.getIntExtra("alarm", -1);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (position >= 0) {
                // getRingtoneUri resolves positions of the cursor fetched first, as in MainActivity.
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.getCursor();
                uri = ringtoneManager.getRingtoneUri(position);
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            try {
                player.setDataSource(this, uri);
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e("alarm", "cannot play " + uri, e);
            }
        }
        if (type != 1) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(PATTERN, 0));
            } else vibrator.vibrate(PATTERN, 0);
        }
        return START_NOT_STICKY;
    }

    /**
     * Shows the notification under id 1: as the foreground notification on Android O and later,
     * and with the tag app_name before, which MainActivity.clearNotification cancels.
     */
    static void showNotification(Service service, Intent open) {
        String name = service.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("alarm", name, NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "alarm")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(name)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(1, builder.build());
        } else {
            NotificationManagerCompat.from(service).notify(name, 1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        if (vibrator != null) vibrator.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
