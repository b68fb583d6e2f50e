package com.torviria.widget.about;

import android.view.View;

import y.a_2;
import z.b_2;

final class AboutAccessibilityDelegate extends a_2 {
    final VAboutView aboutView;

    AboutAccessibilityDelegate(VAboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public final void e(View host, b_2 info) {
        super.e(host, info);
        // Joins the visible name and version, e.g. "Name,1.0". With the version hidden, the comma
        // stays: "Name,".
        StringBuilder contentDesc = new StringBuilder();
        if (aboutView.appNameView.getVisibility() == View.VISIBLE) {
            contentDesc.append((CharSequence) aboutView.appNameView.getText());
            contentDesc.append(",");
        }
        if (aboutView.appVersionView.getVisibility() == View.VISIBLE) {
            contentDesc.append((CharSequence) aboutView.appVersionView.getText());
        }
        // When neither view is visible, info keeps whatever super.e left in it.
        if (contentDesc.length() > 0) {
            info.K(contentDesc.toString());
        }
    }
}
