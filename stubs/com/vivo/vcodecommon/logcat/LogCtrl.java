/*
 * Stand-in for the event-tracking SDK's log switch (com.vivo.vcodecommon.logcat.LogCtrl), which no
 * registry serves: logging is on when android.util.Log lets the SDK's tag through at DEBUG.
 */
package com.vivo.vcodecommon.logcat;

import android.util.Log;

public final class LogCtrl {
    private LogCtrl() {
    }

    public static boolean isLogEnabled() {
        return Log.isLoggable("VCode", Log.DEBUG);
    }
}
