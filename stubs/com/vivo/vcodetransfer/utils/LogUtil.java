/*
 * Stand-in for the event-tracking SDK's transfer-layer logger (com.vivo.vcodetransfer.utils.LogUtil),
 * which no registry serves: each call hands on to android.util.Log.
 */
package com.vivo.vcodetransfer.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
