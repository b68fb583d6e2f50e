/*
 * Shows the index screen's toolbar title divider while its content is scrolled below the top, and
 * hides it when scrollY returns to 0.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class IndexDividerScrollListener implements View.OnScrollChangeListener {
    final IsolationIndexActivity activity;

    IndexDividerScrollListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.toolbar.setTitleDividerVisibility(scrollY > 0);
    }
}
