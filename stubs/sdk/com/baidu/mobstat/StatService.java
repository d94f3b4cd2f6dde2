// Stand-in for the Baidu statistics SDK (com.baidu.mobstat), which can't be had here: keeps the values, sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private static boolean debugOn;
    private static String appKey;
    private static boolean startType;
    private static Context traced;

    private StatService() {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setStartType(boolean sendAtStart) {
        startType = sendAtStart;
    }

    public static void autoTrace(Context context) {
        traced = context.getApplicationContext();
    }
}
