package com.video.meng.guo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.video.meng.guo.login.LoginActivity;
import com.video.meng.library.Util.SpUtil;

public class CommonUtil {
    private static final String KEY_BASE_INFO = "baseInfo";

    /**
     * 用系统浏览器打开网页，地址为空时不打开
     */
    public static void toWebPage(Context context, String url) {
        if (StringUtils.isNullOrBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 缓存的基础信息（解析地址、分享地址）
    public static String getBaseInfoData(Context context) {
        return SpUtil.getString(context, KEY_BASE_INFO);
    }

    public static void setBaseInfoData(Context context, String baseInfo) {
        SpUtil.setString(context, KEY_BASE_INFO, baseInfo);
    }

    /**
     * 打开登录页，登录后回到当前页
     */
    public static void toLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开网页：同 toWebPage 用系统浏览器，标题等参数浏览器用不到
     */
    public static void toWebViewPage(Context context, boolean flag, String title, String url, String extra) {
        toWebPage(context, url);
    }
}
