/*
 * Static helpers that read and write strings, longs and booleans in one private SharedPreferences
 * file named "config".
 */
package com.video.meng.library.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SpUtil {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", 0 or false, so it cannot be told apart from a stored value equal
     * to that default.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        getSp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
