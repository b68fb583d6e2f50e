/*
 * Click listener that scrolls the ScrollView it was built with back to the top through
 * SafeCenterUtils, whichever view was clicked.
 */
package com.vivo.safecenter.common.ui;

import android.view.View;
import android.widget.ScrollView;

import com.vivo.safecenter.utils.SafeCenterUtils;

final class ScrollToTopClickListener implements View.OnClickListener {
    final ScrollView scrollView;

    ScrollToTopClickListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        SafeCenterUtils.scrollToTop(this.scrollView);
    }
}
