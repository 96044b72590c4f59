/*
 * Static helpers that format epoch millis as text in the device time zone with the China locale,
 * build times of day, and count days and minutes.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 描述:时间工具
 */
public class DateUtils {

    /**
     * Today at hour:minute, in epoch millis.
     */
    public static long getTimeOfDay(int hour, int minute) {
        // Uses today's date in the default time zone, so a time that has already passed today is
        // returned as is, in the past.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    /**
     * A notification's time: with hours and minutes when withTime is set, else the day alone.
     */
    public static String formatTime(long time, boolean withTime) {
        return format(time, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    }

    public static String formatDate(Context context, long time, String pattern) {
        // The context is not used; the pattern alone decides the text.
        return format(time, pattern);
    }

    public static String formatEndDate(long time) {
        return format(time, "yyyy-MM-dd") + " 结束";
    }

    /**
     * Whole minutes of a duration in seconds; none counts as 0.
     */
    public static int toMinutes(Integer seconds) {
        // Integer division drops the remainder, so 119 seconds gives 1.
        return seconds == null ? 0 : seconds / 60;
    }

    /**
     * Days from a "yyyy-MM-dd" date to today: 0 for today, negative for a later date.
     */
    public static int daysSince(String date) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Date today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(format(System.currentTimeMillis(), "yyyy-MM-dd"));
            // Both dates are local midnights, so the gap can be 23 or 25 hours across a daylight
            // saving change, and adding 12 hours before floorDiv rounds to the nearest day.
            // Yesterday gives 24 plus 12 hours, which is 36 hours and floors to 1 day.
            return (int) Math.floorDiv(today.getTime() - start.getTime() + TimeUnit.HOURS.toMillis(12), TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            // Unparseable text counts the same as today.
            return 0;
        }
    }

    private static String format(long time, String pattern) {
        // A new SimpleDateFormat on each call, because one instance must not be used by several
        // threads at once.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
