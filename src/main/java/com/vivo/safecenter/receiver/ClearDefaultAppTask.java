/*
 * Resets app data by passing the stored context and every isolation record from IsolationDao,
 * obtained through the application instance, to IsolationUtils.resetAppData.
 */
package com.vivo.safecenter.receiver;

import app.isolation.dao.IsolationDao;
import app.isolation.IsolationUtils;

import android.content.Context;

import com.vivo.safecenter.SafeCenterApp;

final class ClearDefaultAppTask implements Runnable {
    final Context context;

    ClearDefaultAppTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
         IsolationUtils.resetAppData(
            this.context, 
            IsolationDao.getInstance(SafeCenterApp.getInstance())
                .queryAllIsolationDetails()
        );
    }
}
