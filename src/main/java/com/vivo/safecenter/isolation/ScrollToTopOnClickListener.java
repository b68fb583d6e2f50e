package com.vivo.safecenter.isolation;

import android.view.View;

final class ScrollToTopOnClickListener implements View.OnClickListener {
    final IsolationVirusDetailActivity activity;

    ScrollToTopOnClickListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This jumps to the top of the scroll view.
        this.activity.scrollView.fullScroll(View.FOCUS_UP);
    }
}
