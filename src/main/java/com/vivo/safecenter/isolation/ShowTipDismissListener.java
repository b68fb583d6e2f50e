package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

final class ShowTipDismissListener implements DialogInterface.OnDismissListener {
    final IsolationIndexActivity activity;

    ShowTipDismissListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal of the tip dialog, not only a button press, runs onRestrictionDialogDismissed.
        IsolationIndexActivity.onRestrictionDialogDismissed(this.activity);
    }
}
