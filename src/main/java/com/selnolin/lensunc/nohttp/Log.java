/*
 * Writes error logs to Android's log only while LogUtil.isDebug is set; String.valueOf turns a
 * null msg into the text "null".
 */
package com.selnolin.lensunc.nohttp;

import com.selnolin.lensunc.utils.LogUtil;

/**
 * 网络模块的日志, 与 LogUtil 共用一个开关.
 */
public class Log {

    public static void e(String tag, String msg) {
        if (LogUtil.isDebug) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
