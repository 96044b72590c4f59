/*
 * Shows a message as a short-length toast using the given context.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述:提示
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
