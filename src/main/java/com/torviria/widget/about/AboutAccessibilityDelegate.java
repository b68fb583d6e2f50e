/*
 * Builds the accessibility description of an about view from its app-name and version text,
 * reading only the views that are visible when the node info is initialized.
 */
package com.torviria.widget.about;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

final class AboutAccessibilityDelegate extends AccessibilityDelegateCompat {
    final VAboutView aboutView;

    AboutAccessibilityDelegate(VAboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The default node data is filled first, so the description set below replaces the one
        // super provided.
        super.onInitializeAccessibilityNodeInfo(host, info);
        StringBuilder contentDesc = new StringBuilder();
        // With both views visible, a name of "Notes" and a version of "1.2" give "Notes,1.2".
        if (aboutView.appNameView.getVisibility() == View.VISIBLE) {
            contentDesc.append(aboutView.appNameView.getText());
            contentDesc.append(",");
        }
        if (aboutView.appVersionView.getVisibility() == View.VISIBLE) {
            contentDesc.append(aboutView.appVersionView.getText());
        }
        // When neither view is visible, info keeps whatever super left in it.
        if (contentDesc.length() > 0) {
            info.setContentDescription(contentDesc.toString());
        }
    }
}
