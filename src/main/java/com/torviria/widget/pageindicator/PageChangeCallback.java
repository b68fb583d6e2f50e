/*
 * Adapts ViewPager2 page events to the indicator's static handlers, the same three that
 * PageChangeListener uses for the older ViewPager, so either pager drives identical indicator
 * logic.
 */
package com.torviria.widget.pageindicator;

import androidx.viewpager2.widget.ViewPager2;

final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final VPageIndicator indicator;

    PageChangeCallback(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int state) {
        VPageIndicator.onPageScrollStateChanged(this.indicator, state);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pixel offset is dropped; position and offset go on in handler order.
        VPageIndicator.onPageScrolled(this.indicator, position, positionOffset);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int position) {
        // position is the newly selected page index as ViewPager2 reports it, zero-based.
        VPageIndicator.onPageSelected(this.indicator, position);
    }
}
