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
    public final void a(int i) {
        VPageIndicator.onPageScrollStateChanged(this.indicator, i);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void b(float f, int i, int i2) {
        // The second int argument is dropped, and position and offset are swapped into handler
        // order.
        VPageIndicator.onPageScrolled(this.indicator, i, f);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void c(int i) {
        VPageIndicator.onPageSelected(this.indicator, i);
    }
}
