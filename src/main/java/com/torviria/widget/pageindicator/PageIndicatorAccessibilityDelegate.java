/*
 * Gives the indicator an accessibility description built from its selected page and page count,
 * and marks it as not clickable.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VResUtils;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

final class PageIndicatorAccessibilityDelegate extends AccessibilityDelegateCompat {
    final Context context;
    final VPageIndicator indicator;

    PageIndicatorAccessibilityDelegate(VPageIndicator vPageIndicator, Context context) {
        this.indicator = vPageIndicator;
        this.context = context;
    }

    // Describes the selected page as "position of count" for accessibility services.
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        // Defaults are filled first; only description and click state change after.
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        VPageIndicator vPageIndicator = this.indicator;
        // selectedPosition is zero-based, so 1 is added: page 0 of 5 becomes arguments 1 and 5.
        nodeInfo.setContentDescription(VResUtils.getString(this.context, R.string.torviria_page_indicator_accessibility_click, Integer.valueOf(vPageIndicator.selectedPosition + 1), Integer.valueOf(vPageIndicator.getCount())));
        // Both the flag and ACTION_CLICK go, so services offer no tap on the indicator.
        nodeInfo.setClickable(false);
        nodeInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
    }
}
