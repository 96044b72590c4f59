/*
 * Handles the daily reminder broadcast. When the stored switch is on, it posts a single
 * notification, and tapping it opens the splash screen. When the switch is off, it returns without
 * doing anything.
 */
package com.lormevio.sports.fitness.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormevio.sports.fitness.activity.SplashActivity;
import com.sports.tryfits.common.utils.PreferenceHelper;

/**
 * 描述:每日训练提醒, 提醒开启时发出通知, 点击打开应用
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "train_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing preference counts as on, so reminders keep showing until the user turns them
        // off.
        if (!PreferenceHelper.getInstance(context).getBoolean("ALARM_IS_OPEN", true)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so running this on every alarm is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "训练提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("训练提醒")
                .setContentText("今天的训练还没完成, 来练一练吧")
                .setContentIntent(open)
                .setAutoCancel(true);
        // The id is fixed, so a new reminder replaces an earlier unread one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
