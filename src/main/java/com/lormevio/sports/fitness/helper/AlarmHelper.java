/*
 * Schedules the daily reminder alarm that AlarmReceiver handles.
 */
package com.lormevio.sports.fitness.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 描述:每日训练提醒的闹钟, 到时由 AlarmReceiver 发出提醒通知
 */
public class AlarmHelper {

    /**
     * Sets the daily reminder at now + offset, replacing the one set before.
     */
    public static void setAlarm(Context context, long now, long offset) {
        // Each call uses the same request code 0 and the same Intent, so the system returns the
        // same PendingIntent and the new alarm replaces the earlier one instead of adding another.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. With now at 1,000,000 and
        // offset at 3,600,000, the first reminder fires one hour later and then repeats daily.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now + offset, AlarmManager.INTERVAL_DAY, operation);
    }
}
