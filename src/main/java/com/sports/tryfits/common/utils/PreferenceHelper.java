/*
 * Wraps the private app_config SharedPreferences file behind a singleton tied to the application
 * context, and exposes typed reads and one boolean write.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述:应用的配置项
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Built from the application context and replaced when a different one arrives, so an
        // activity context passed in is never held by the singleton.
        if (instance == null || instance.context != app) {
            instance = new PreferenceHelper(app);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later get on this instance already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
