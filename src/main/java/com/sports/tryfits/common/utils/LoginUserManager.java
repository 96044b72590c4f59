/*
 * Reads the logged-in user's stored string through UserPreferences, behind a singleton that is
 * bound to the application context.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;

/**
 * 描述:当前登录的用户, 没有登录时为 null
 */
public class LoginUserManager {
    private static LoginUserManager instance;
    private final Context context;

    private LoginUserManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginUserManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt whenever the application context differs from the one it holds,
        // so reads always go through the current application's preferences.
        if (instance == null || instance.context != app) {
            instance = new LoginUserManager(app);
        }
        return instance;
    }

    /**
     * The user stored by the login, as it was stored.
     */
    public String getUser() {
        return UserPreferences.getInstance(context).getUser();
    }
}
