/*
 * Static helpers for typefaces, collection checks, screen width and density, price text and
 * network state.
 */
package com.sports.tryfits.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * 描述:常用工具
 */
public class AppUtils {
    /**
     * Each typeface is loaded from assets on first use and kept for the process, so later calls
     * ignore their context.
     */
    private static Typeface typeface;
    private static Typeface customTypeface;

    /**
     * The app's typeface for numbers and titles.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/app_typeface.ttf");
        }
        return typeface;
    }

    /**
     * The typeface of prices.
     */
    public static Typeface getCustomTypeface(Context context) {
        if (customTypeface == null) {
            customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/price_typeface.ttf");
        }
        return customTypeface;
    }

    public static boolean isEmpty(Collection<?> collection) {
        // null counts as empty.
        return collection == null || collection.isEmpty();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A price in cents as yuan, e.g. 1990 gives "19.9" and 2000 gives "20".
     */
    public static String formatPrice(int cents) {
        // Scale 2 reads cents as two decimal places, so 5 becomes 0.05. toPlainString keeps 100000
        // as 1000, which stripTrailingZeros alone would print as 1E+3.
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
