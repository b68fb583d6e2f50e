/*
 * Handles the button paired with the move-into label in the activity's move-in dialog. If the
 * activity has a selected app, it queues an InsertIsolationRunnable on the executor from
 * MainThreadExecutorHolder, shows the moved-in toast and reports the popup click under module
 * risk. With no selection it does nothing and leaves the dialog to the dialog itself.
 */
package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

import app.isolation.IsolationUtils;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;

final class IsolateClickListener implements DialogInterface.OnClickListener {
    final IsolationIndexActivity activity;

    IsolateClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.selectedEntity != null) {
            MainThreadExecutorHolder.getInstance().execute(new InsertIsolationRunnable(this));
            IsolationUtils.showIsolationToast(SafeCenterApp.getInstance().getString(R.string.isolation_moved_in));
            DataReportUtils.reportPopupClick(this.activity.selectedEntity.getPackageName(), "risk", "in_isolate");
        }
    }
}
