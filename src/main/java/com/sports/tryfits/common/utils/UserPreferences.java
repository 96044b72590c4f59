/*
 * Holds the login token and user string in the private user_info SharedPreferences file, behind a
 * singleton keyed on the application context. LoginUserManager reads the user through the
 * package-private getter.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述:登录用户的本地数据 (token 与用户), 由登录写入, 退出登录时清除
 */
public class UserPreferences {
    public static final String NAME = "user_info";
    public static final String TOKEN_KEY = "token";
    public static final String USER_KEY = "user";

    private static UserPreferences instance;
    private final Context context;
    private final SharedPreferences preferences;

    private UserPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UserPreferences(app);
        }
        return instance;
    }

    public String getToken() {
        // Null until a token has been stored under TOKEN_KEY.
        return preferences.getString(TOKEN_KEY, null);
    }

    /**
     * Package-private, so code outside this package reads the user through LoginUserManager.
     */
    String getUser() {
        return preferences.getString(USER_KEY, null);
    }

    public void clear() {
        // commit writes synchronously, so the cleared file is on disk before clear returns; it
        // removes every key in the file, token and user alike.
        preferences.edit().clear().commit();
    }
}
