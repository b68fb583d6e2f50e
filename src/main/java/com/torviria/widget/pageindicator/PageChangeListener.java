/*
 * Adapts ViewPager page events to the same static VPageIndicator handlers that PageChangeCallback
 * feeds from ViewPager2.
 */
package com.torviria.widget.pageindicator;

import androidx.viewpager.widget.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VPageIndicator indicator;

    PageChangeListener(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int i) {
        VPageIndicator.onPageScrollStateChanged(this.indicator, i);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int i) {
        VPageIndicator.onPageSelected(this.indicator, i);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int i, float f, int offsetPixels) {
        // offsetPixels is dropped, so the handler works only from the page index and the
        // fractional offset in [0, 1).
        VPageIndicator.onPageScrolled(this.indicator, i, f);
    }
}
