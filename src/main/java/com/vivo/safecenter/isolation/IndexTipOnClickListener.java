/*
 * Click handler for the index screen's tip that hands off to a static install helper on
 * IsolationIndexActivity, passing the activity itself.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class IndexTipOnClickListener implements View.OnClickListener {
    final IsolationIndexActivity activity;

    IndexTipOnClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IsolationIndexActivity.installIqooSecure(this.activity);
    }
}
