/*
 * Takes the scheduled message from the intent's serializable extra and posts it under its own id.
 * On Android 8 and later it first creates a channel, and the notification carries a tap action
 * that opens TerransForce and clears the notification.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.heartsnet.dal.ml.R;

/**
 * Receives the alarm that TerransForce.scheduleNotification sets and shows its message as a notification
 * that opens the game.
 */
public class TFBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "TerransForce";

    @Override
    public void onReceive(Context context, Intent intent) {
        TFNotificationMessage message = (TFNotificationMessage) intent.getSerializableExtra(TerransForce.SER_KEY);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 needs a channel before a notification can post; creating one whose id
            // already exists has no effect beyond its name, so doing it on every alarm is
            // harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Request code 0 and the same target intent give every notification the same
        // PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TerransForce.class),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.mipmap.img_bg)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message.getMessage())
                .setContentIntent(open)
                .setAutoCancel(true);
        // The message id doubles as the notification id, so a later message with the same id
        // replaces the one shown instead of adding another.
        manager.notify(message.getId(), builder.build());
    }
}
