package com.torviria.widget.pageindicator;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Same routing as PageChangeListener, so both pager types share one set of indicator handlers.
 */
final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final VPageIndicator indicator;

    PageChangeCallback(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int i) {
        VPageIndicator.onPageScrollStateChanged(this.indicator, i);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrolled(int i, float f, int i2) {
        // The pixel offset is dropped; position and offset go on in handler order.
        VPageIndicator.onPageScrolled(this.indicator, i, f);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int i) {
        VPageIndicator.onPageSelected(this.indicator, i);
    }
}
