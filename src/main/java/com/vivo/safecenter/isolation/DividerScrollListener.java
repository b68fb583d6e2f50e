/*
 * Toggles the detail screen's toolbar title divider from the vertical scroll offset: any positive
 * scrollY shows it, and 0 at the top hides it.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class DividerScrollListener implements View.OnScrollChangeListener {
    final IsolationVirusDetailActivity activity;

    DividerScrollListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.toolbar.setTitleDividerVisibility(scrollY > 0);
    }
}
