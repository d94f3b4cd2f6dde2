/*
 * Loads an image URL into an ImageView with Glide, cropped to a circle.
 */
package com.video.meng.guo.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片
 */
public class GildeUtil {

    // 圆形头像
    public static void setMineAvatar(String url, ImageView imageView) {
        // Glide.with(imageView) ties the load to the lifecycle of the view's host.
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
