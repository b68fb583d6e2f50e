/*
 * Runnable that calls AccConfigManager.loadConfigFromProvider with the given context, off the
 * broadcast receiver's thread.
 */
package com.vivo.safecenter.shakeAd;

import android.content.Context;

/**
 * config update task
 */
final class ConfigUpdateTask implements Runnable {
    final Context appContext;

    ConfigUpdateTask(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        AccConfigManager.loadConfigFromProvider(appContext);
    }
}
