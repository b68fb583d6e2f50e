/*
 * Marks the app chosen on the isolation screen as isolated. When run, it copies the package and
 * display name of the activity's selectedEntity into a new IsolationEntity, stamps it with the
 * current time and flag 1, saves it through IsolationDao, and then asks VirusRepository to
 * refresh.
 */
package com.vivo.safecenter.isolation;

import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusRepository;

import com.vivo.safecenter.isolation.database.IsolationEntity;

final class InsertIsolationRunnable implements Runnable {
    final IsolateClickListener isolateListener;

    InsertIsolationRunnable(IsolateClickListener isolateListener) {
        this.isolateListener = isolateListener;
    }

    @Override
    public final void run() {
        IsolationEntity isolationEntity = new IsolationEntity();
        // selectedEntity is read when run executes, not when the dialog button was pressed, so the
        // stored app is whichever one is selected at that moment.
        isolationEntity.packageName = this.isolateListener.activity.selectedEntity.getPackageName();
        isolationEntity.appName = this.isolateListener.activity.selectedEntity.getSoftName();
        isolationEntity.moveInTime = System.currentTimeMillis();
        isolationEntity.isIsolationed = 1;
        IsolationDao.getInstance(this.isolateListener.activity.activity).updateOrInsert(isolationEntity, true);
        VirusRepository.getInstance().refresh();
    }
}
