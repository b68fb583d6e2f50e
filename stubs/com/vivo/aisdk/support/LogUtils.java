/*
 * Stand-in for the AI SDK's logger (com.vivo.aisdk.support.LogUtils), which no registry serves: each call
 * hands on to android.util.Log under the tag setTag gave (the app's package). Messages below the level
 * setLogValue gave (android.util.Log priorities, 2 VERBOSE .. 6 ERROR) are dropped.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.util.Log;

public final class LogUtils {
    private static volatile String sTag = "AISdk";
    private static volatile int sLogValue = Log.DEBUG;

    private LogUtils() {
    }

    public static void setLogValue(Context context, int logValue) {
        sLogValue = logValue;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    private static String msg(String tag, String msg) {
        return tag == null ? msg : tag + ": " + msg;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogValue <= Log.DEBUG) {
            Log.d(sTag, msg(tag, msg));
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogValue <= Log.INFO) {
            Log.i(sTag, msg(tag, msg));
        }
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogValue <= Log.WARN) {
            Log.w(sTag, msg(tag, msg));
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(sTag, msg(tag, msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(sTag, msg(tag, msg), tr);
    }
}
