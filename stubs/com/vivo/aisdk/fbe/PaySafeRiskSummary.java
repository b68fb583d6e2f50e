/*
 * Stand-in for the AI SDK's direct-boot helper (com.vivo.aisdk.fbe.PaySafeRiskSummary, the name FbeCompat
 * calls it by), which no registry serves: the checks and contexts FbeCompat needs to keep its data on
 * device-protected storage when the app runs in direct-boot mode.
 */
package com.vivo.aisdk.fbe;

import android.content.Context;
import android.os.Build;

import app.context.DirectBootCompat2;

public final class PaySafeRiskSummary {
    private PaySafeRiskSummary() {
    }

    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The context already is on device-protected storage. */
    public static boolean isAlreadyCompat(Context context) {
        return context != null && isAndroidN() && context.isDeviceProtectedStorage();
    }

    public static boolean isUseDirectBoot(Context context) {
        return DirectBootCompat2.isDirectBootAware(context);
    }

    public static Context createDeContext(Context context) {
        return DirectBootCompat2.createDeviceProtectedContext(context);
    }

    /** The credential-protected context of a device-protected one. */
    public static Context getCredentialContext(Context context) {
        return context == null ? null : context.createCredentialProtectedStorageContext();
    }
}
