package com.torviria.widget.pageindicator;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VResUtils;

final class PageIndicatorAccessibilityDelegate extends y.a_2 {
    final Context context;
    final VPageIndicator indicator;

    PageIndicatorAccessibilityDelegate(VPageIndicator vPageIndicator, Context context) {
        this.indicator = vPageIndicator;
        this.context = context;
    }

    // Describes the selected page as "position of count" for accessibility services.
    @Override // y.a_2
    public final void e(View view, z.b_2 nodeInfo) {
        // The superclass fills the node first, so the fields set below replace anything it set.
        super.e(view, nodeInfo);
        VPageIndicator vPageIndicator = this.indicator;
        // The position is 1-based, so selected index 0 of 5 pages reads as "1 of 5".
        nodeInfo.K(VResUtils.getString(this.context, R.string.torviria_page_indicator_accessibility_click, Integer.valueOf(vPageIndicator.getSelectedPosition() + 1), Integer.valueOf(vPageIndicator.getCount())));
        nodeInfo.H(false);
        nodeInfo.z(z.b_2.a_2.g);
    }
}
