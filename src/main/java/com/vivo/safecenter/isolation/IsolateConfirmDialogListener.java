/*
 * Confirm button of the isolate dialog on the detail screen. It marks the current isolation entity
 * as isolated, or builds one from the package name and label, and hands it to loadIsolationEntity.
 * It then reports the choice and dismisses the dialog.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.DataReportUtils;

final class IsolateConfirmDialogListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity activity;
    final Context context;

    IsolateConfirmDialogListener(IsolationVirusDetailActivity activity, IsolationVirusDetailActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Risk flag for the report: it stays 1 (riskless) unless getIsVirus is nonzero.
        int i = 1;
        // An existing entity is changed in place, so the activity's field and the entity passed on
        // remain the same object.
        if (this.activity.isolationEntity != null) {
            this.activity.isolationEntity.isIsolationed = 1;
            this.activity.isolationEntity.isShowDialog = 1;
            this.activity.isolationEntity.moveInTime = System.currentTimeMillis();
            IsolationVirusDetailActivity.loadIsolationEntity(this.context, this.activity, this.activity.isolationEntity);
        } else if (!(TextUtils.isEmpty(this.activity.apkName) || TextUtils.isEmpty(this.activity.appLabel))) {
            this.activity.isolationEntity = new IsolationEntity();
            this.activity.isolationEntity.packageName = this.activity.apkName;
            this.activity.isolationEntity.appName = this.activity.appLabel;
            this.activity.isolationEntity.moveInTime = System.currentTimeMillis();
            this.activity.isolationEntity.isIsolationed = 1;
            this.activity.isolationEntity.isShowDialog = 1;
            IsolationVirusDetailActivity.loadIsolationEntity(this.context, this.activity, this.activity.isolationEntity);
        }
        if (this.activity.virusEntity != null) {
            String apkName = this.activity.apkName;
            if (this.activity.virusEntity.getIsVirus() != 0) {
                i = 0;
            }
            DataReportUtils.reportPopupClick(apkName, i != 0 ? "riskless_app" : "risk_app", "in_isolate");
        }
        dialog.dismiss();
    }
}
