/*
 * Sends error-level messages to Android's log under the caller's tag.
 */
package com.sports.tryfits.common.utils;

import android.util.Log;

/**
 * 描述:日志
 */
public class LogUtils {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
