/*
 * Sets a drawable resource as the top compound drawable of a TextView.
 */
package com.video.meng.guo.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 图片相关
 */
public class ImageUtil {

    // 把图片设为文字上方的图标
    public static void setDrawableTop(Context context, TextView textView, int resId) {
        // The intrinsic-bounds call sizes the icon from the drawable. The nulls clear the left,
        // right and bottom drawables.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, context.getDrawable(resId), null, null);
    }
}
