/*
 * Stand-in for the vendor UI library's core log helper (com.torviria.core.utils.VLogUtils), which no
 * registry serves: each call hands on to android.util.Log under the library's tag.
 */
package com.torviria.core.utils;

import android.util.Log;

public final class VLogUtils {
    private static final String TAG = "TorviriaCore";

    /** Debug logging of the widgets; on when the log level of the library tag allows DEBUG. */
    public static boolean sIsDebugOn = Log.isLoggable(TAG, Log.DEBUG);

    private VLogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
