/*
 * Converts dp to pixels using the system display density.
 */
package com.video.meng.guo.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DimenUtil {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
