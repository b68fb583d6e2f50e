/*
 * Carries the arguments of one consent record so PrivacyPersistUtils.saveAction can run on a
 * background executor. The timestamp is captured when the task is created, not when it runs.
 */
package com.vivo.safecenter.utils;

import android.content.Context;

final class PrivacyPersistTask implements Runnable {
    final Context context;
    final int type;
    final boolean agree;
    final long timestamp;
    final String details;

    PrivacyPersistTask(Context context, int type, boolean agree, long timestamp, String details) {
        this.context = context;
        this.type = type;
        this.agree = agree;
        this.timestamp = timestamp;
        this.details = details;
    }

    @Override
    public final void run() {
        PrivacyPersistUtils.saveAction(context, type, agree, timestamp, details);
    }
}
