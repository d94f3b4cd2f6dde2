// Stand-in for the Lelink screen-cast SDK's ScreenUtil (com.hpplay), which can't be had here.
package com.hpplay.common.utils;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
