/*
 * Dialog button handler that sets the detail activity's isFirstLoad flag to true before
 * dismissing, so a dismiss step reading that flag sees the confirmed choice.
 */
package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity detailActivity;

    ConfirmClickListener(IsolationVirusDetailActivity isolationVirusDetailActivity) {
        detailActivity = isolationVirusDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int itemId) {
        detailActivity.isFirstLoad = true;
        dialog.dismiss();
    }
}
