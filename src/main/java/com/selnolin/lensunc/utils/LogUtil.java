/*
 * Thin wrappers over android.util.Log that drop every message while isDebug is false and print
 * null messages as the text null.
 */
package com.selnolin.lensunc.utils;

import android.util.Log;

/**
 * 日志工具: 统一的 tag, 可整体关闭.
 */
public class LogUtil {

    private static final String TAG = "lensunc";
    //logcat 单条日志的最大长度
    private static final int MAX_LENGTH = 3000;

    /**
     * Public and mutable, so callers can turn all output off at run time.
     */
    public static boolean isDebug = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, String.valueOf(msg));
    }

    /**
     * 长日志分段打印
     */
    public static void more(String msg) {
        if (!isDebug) return;
        String text = String.valueOf(msg);
        // Slices of MAX_LENGTH chars: a 7000-char text logs 3000, 3000 and 1000; an empty text
        // logs nothing.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
