/*
 * Handler for the dialog choice that takes an app out of isolation: it clears isIsolationed on the
 * activity's entity, passes the entity to loadIsolationEntity, then reports the out_isolate click
 * and dismisses.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;

final class IsolateOutClickListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity detailActivity;
    final Context context;

    IsolateOutClickListener(IsolationVirusDetailActivity isolationVirusDetailActivity, IsolationVirusDetailActivity context) {
        detailActivity = isolationVirusDetailActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IsolationVirusDetailActivity detailActivity = this.detailActivity;
        // With no entity loaded, only the report and the dismiss run.
        if (detailActivity.isolationEntity != null) {
            detailActivity.isolationEntity.isIsolationed = 0;
            IsolationVirusDetailActivity.loadIsolationEntity(this.context, detailActivity, detailActivity.isolationEntity);
        }
        DataReportUtils.reportPopupClickMode(detailActivity.apkName, "isolate_app", "out_isolate");
        dialog.dismiss();
    }
}
