/*
 * Checks two signs of intercepted traffic: whether the proxy system properties are set, and
 * whether any package from a fixed list of capture apps is installed.
 */
package com.video.meng.guo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 代理与抓包工具检测
 */
public class VpnUtil {
    // 常见抓包工具的包名
    private static final String[] CAPTURE_PACKAGES = {
            "com.guoshi.httpcanary",
            "com.guoshi.httpcanary.premium",
            "app.greyshirts.sslcapture",
            "com.minhui.networkcapture",
            "com.minhui.networkcapture.pro",
            "com.evbadroid.proxymon",
            "com.egorovandreyrm.pcapremote"
    };

    /**
     * Wi-Fi 是否设置了代理
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A proxy counts only when host and port are both non-empty and the port is not "-1". A
        // host with port "-1" gives false.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * 是否安装了抓包工具
     */
    public static boolean isInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException for a package that is not installed.
        // Reaching the return therefore means the package exists, and the loop stops at the first
        // one found.
        for (String name : CAPTURE_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
