/*
 * Switches the daily reminder receiver on or off through the PackageManager, so a disabled
 * receiver gets no broadcasts at all. getInstance gives one instance per application context and
 * rebuilds it when a different application context is seen.
 */
package com.sports.tryfits.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 描述:应用的后台部分 (每日训练提醒的广播接收器) 的开关
 */
public class ServiceHelper {
    private static ServiceHelper instance;
    private final Context context;

    private ServiceHelper(Context context) {
        this.context = context;
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ServiceHelper(app);
        }
        return instance;
    }

    /**
     * Turns the reminder receiver (the manifest's .helper.AlarmReceiver) on or off.
     */
    public void setEnabled(boolean enabled) {
        // The class name is built from the package name, so it must match the receiver's full name
        // under that package.
        ComponentName receiver = new ComponentName(context.getPackageName(), context.getPackageName() + ".helper.AlarmReceiver");
        // The system keeps this setting across restarts, and DONT_KILL_APP leaves the running
        // process alive while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(receiver, enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
