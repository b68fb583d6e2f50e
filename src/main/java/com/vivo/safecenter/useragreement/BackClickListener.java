/*
 * Forwards each click to the held activity's onBackPressed, so the toolbar's back icon acts like
 * the system back key.
 */
package com.vivo.safecenter.useragreement;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final DetailAgreementActivity activity;

    BackClickListener(DetailAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
