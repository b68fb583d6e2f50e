/*
 * Stamps an entity with the current time as its last toast time and saves it through IsolationDao;
 * it runs on BackgroundExecutor after the daily toast.
 */
package app.isolation;

import app.isolation.dao.IsolationDao;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.database.IsolationEntity;

final class ToastTimeUpdater implements Runnable {

    private final IsolationEntity entity;

    ToastTimeUpdater(IsolationEntity entity) {
        this.entity = entity;
    }

    @Override // java.lang.Runnable
    public void run() {
        IsolationEntity entity = this.entity;
        entity.hasShowToastTime = System.currentTimeMillis();
        IsolationDao.getInstance(SafeCenterApp.getInstance()).updateOrInsert(entity, false);
    }
}
