/*
 * Stand-in for the HTTP-DNS SDK's logger (com.vivo.httpdns.log.Logger), which no registry serves: each
 * call hands on to android.util.Log. Callers check the switches first: enabled (when the "HttpDns" tag is
 * loggable at DEBUG) and verbose (at VERBOSE).
 */
package com.vivo.httpdns.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "HttpDns";

    public static volatile boolean enabled = Log.isLoggable(TAG, Log.DEBUG);

    public static volatile boolean verbose = Log.isLoggable(TAG, Log.VERBOSE);

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + ": " + msg, tr);
    }
}
