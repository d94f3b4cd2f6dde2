/*
 * Null, empty and whitespace-only strings all count as blank. For example, "  " gives true.
 */
package com.video.meng.guo.utils;

public class StringUtils {

    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
