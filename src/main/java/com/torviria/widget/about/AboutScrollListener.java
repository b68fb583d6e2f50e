/*
 * Shows the about page's title-bar divider while its view is scrolled away from the top, and hides
 * it at scrollY 0.
 */
package com.torviria.widget.about;

import android.view.View;

final class AboutScrollListener implements View.OnScrollChangeListener {
    final VAboutView aboutView;

    AboutScrollListener(VAboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        aboutView.titleBar.setTitleDividerVisibility(scrollY != 0);
    }
}
