/*
 * Declares an empty class with no fields or methods.
 */
package com.video.meng.guo.app;

public class SSPUtil {
}
