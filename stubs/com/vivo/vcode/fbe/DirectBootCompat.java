/*
 * Stand-in for the event-tracking SDK's direct-boot helper (com.vivo.vcode.fbe.DirectBootCompat), which
 * no registry serves: keeps the process-wide context the SDK works with, on device-protected storage when
 * the app runs in direct-boot mode.
 */
package com.vivo.vcode.fbe;

import android.content.Context;

import app.context.DirectBootCompat2;

public final class DirectBootCompat {
    private static volatile Context sGlobalContext;

    private DirectBootCompat() {
    }

    /** The first call fixes the context; later calls keep it. */
    public static synchronized void appInit(Context context) {
        if (sGlobalContext != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Context deContext = null;
        if (DirectBootCompat2.isDirectBootAware(appContext)) {
            deContext = DirectBootCompat2.createDeviceProtectedContext(appContext);
        }
        sGlobalContext = deContext != null ? deContext : appContext;
    }

    public static Context getGlobalContext() {
        return sGlobalContext;
    }
}
