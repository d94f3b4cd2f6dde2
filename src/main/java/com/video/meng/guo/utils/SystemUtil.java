/*
 * Sets a fixed orientation on an activity and hides the system bars.
 */
package com.video.meng.guo.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

/**
 * 屏幕方向与系统栏
 */
public class SystemUtil {

    // orientation：Configuration.ORIENTATION_LANDSCAPE 横屏，其它竖屏
    public static void setOrientation(Activity activity, int orientation) {
        // Any value other than landscape, ORIENTATION_UNDEFINED included, forces portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 隐藏导航栏（沉浸式，滑动边缘时临时出现）
    public static void hideNavigationBar(Window window) {
        // Replaces every current flag on the decor view with these three. FULLSCREEN also hides
        // the status bar, and IMMERSIVE_STICKY takes effect only together with the hide flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
