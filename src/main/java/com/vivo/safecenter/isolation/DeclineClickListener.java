/*
 * Dialog button handler that clears the detail activity's isFirstLoad flag and dismisses, so a
 * dismiss step reading that flag, such as VirusDetailDismissListener, takes its cancel path.
 */
package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

final class DeclineClickListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity detailActivity;

    DeclineClickListener(IsolationVirusDetailActivity isolationVirusDetailActivity) {
        detailActivity = isolationVirusDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int itemId) {
        detailActivity.isFirstLoad = false;
        dialog.dismiss();
    }
}
