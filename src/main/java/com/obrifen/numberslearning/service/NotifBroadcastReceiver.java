/*
 * Posts the reminder each time the broadcast arrives: it first makes sure the notification channel
 * exists, then wraps an intent for MainActivity in a PendingIntent and notifies under a fixed id.
 */
package com.obrifen.numberslearning.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.activity.MainActivity;

/**
 * Receives the daily alarm that MainMenuFragment sets and posts the reminder, which opens the app.
 */
public class NotifBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id means a new reminder replaces one still showing instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below it the channel id given to the builder is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings back
        // an existing MainActivity instead of stacking another.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so it is added just there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent on every alarm, refreshing
        // its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, flags);

        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
