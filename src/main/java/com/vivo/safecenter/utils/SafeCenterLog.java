/*
 * Gated logging with three switches read once at class load. Debug and verbose messages are
 * written only on eng builds, when the log-control property is yes, or when secure debugging is
 * enabled; errors are always logged.
 */
package com.vivo.safecenter.utils;

import android.os.Build;

import systemprops.SystemPropertiesCompat;
import vivo.util.VLog;

public final class SafeCenterLog {
    public static final boolean debugBuild;
    public static final boolean engBuild;

    /**
     * Public and non-final, so code can switch gated logging on at runtime.
     */
    public static boolean logControlEnabled;

    static {
        boolean debugAble = SystemPropertiesCompat.isSecureDebugEnabled();
        String buildType = Build.TYPE;
        engBuild = buildType.equals("eng");
        logControlEnabled = SystemPropertiesCompat.getWithDefault("persist.sys.log.ctrl", "no").equals("yes");
        debugBuild = debugAble;
    }

    public static void logDebug(String tag, String message) {
        if (engBuild || logControlEnabled || debugBuild) {
            VLog.d(tag, message);
        }
    }

    public static void logError(String tag, Exception exception) {
        VLog.e(tag, "", exception);
    }

    public static void logVerbose(String message) {
        if (engBuild || logControlEnabled || debugBuild) {
            VLog.v("SafeCenterSecureDBHelper", message);
        }
    }
}
