/*
 * Logs error messages under one fixed tag, writing "null" for a null message.
 */
package com.video.meng.guo.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MengGuo";

    public static void log_e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
