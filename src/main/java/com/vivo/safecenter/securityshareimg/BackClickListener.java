/*
 * Handles clicks on the toolbar navigation icon by passing each one to the activity's
 * onBackPressed, so the back arrow acts like the system back key.
 */
package com.vivo.safecenter.securityshareimg;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SecurityShareImageActivity activity;

    BackClickListener(SecurityShareImageActivity securityShareImageActivity) {
        this.activity = securityShareImageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
