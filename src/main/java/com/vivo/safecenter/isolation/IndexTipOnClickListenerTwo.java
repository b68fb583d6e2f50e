/*
 * A second click handler with the same effect as IndexTipOnClickListener: it calls the same static
 * install helper on IsolationIndexActivity with the activity.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class IndexTipOnClickListenerTwo implements View.OnClickListener {
    final IsolationIndexActivity activity;

    IndexTipOnClickListenerTwo(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IsolationIndexActivity.installIqooSecure(this.activity);
    }
}
