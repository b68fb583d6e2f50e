/*
 * Stand-in for the event-tracking SDK's logger (com.vivo.vcodecommon.logcat.LogUtil), which no registry
 * serves: each call hands on to android.util.Log. setLogLimit(true) keeps only warnings and errors.
 */
package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * The limit is one volatile static flag, so a change made on any thread applies to later d and i
 * calls; w and e never read it.
 */
public final class LogUtil {
    private static volatile boolean sLogLimit;

    private LogUtil() {
    }

    public static void setLogLimit(boolean limit) {
        sLogLimit = limit;
    }

    public static void d(String tag, String msg) {
        if (!sLogLimit) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!sLogLimit) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (!sLogLimit) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!sLogLimit) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
