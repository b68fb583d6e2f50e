/*
 * A click scrolls the index screen's scroll view straight to its top; fullScroll with FOCUS_UP
 * also moves focus to the topmost focusable view.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class IndexScrollToTopOnClickListener implements View.OnClickListener {
    final IsolationIndexActivity activity;

    IndexScrollToTopOnClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.scrollView.fullScroll(View.FOCUS_UP);
    }
}
