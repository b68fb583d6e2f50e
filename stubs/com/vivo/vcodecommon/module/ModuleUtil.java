/*
 * Stand-in for the event-tracking SDK's module lookup (com.vivo.vcodecommon.module.ModuleUtil), which no
 * registry serves. The app reports under its own module: its package name.
 */
package com.vivo.vcodecommon.module;

import android.content.Context;

public final class ModuleUtil {
    private ModuleUtil() {
    }

    /** The module id of the app the context belongs to, or null without a context. */
    public static String getMyModuleId(Context context) {
        return context == null ? null : context.getPackageName();
    }
}
