package com.vivo.safecenter.common.ui;

import android.view.View;

import com.torviria.widget.toolbar.VToolbar;

final class TitleDividerScrollListener implements View.OnScrollChangeListener {
    final VToolbar toolbar;

    TitleDividerScrollListener(VToolbar vToolbar) {
        this.toolbar = vToolbar;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollY is the new vertical offset. The divider shows once the content has scrolled
        // down and hides again at offset 0.
        this.toolbar.setTitleDividerVisibility(scrollY > 0);
    }
}
