package com.torviria.widget.pageindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Passes ViewPager events to the same static indicator handlers that PageChangeCallback uses for
 * ViewPager2.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VPageIndicator indicator;

    PageChangeListener(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void a(int i) {
        VPageIndicator.onPageScrollStateChanged(this.indicator, i);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void b(int i) {
        VPageIndicator.onPageSelected(this.indicator, i);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void d(float f, int i) {
        // The arguments are swapped because the handler takes position first and offset second.
        VPageIndicator.onPageScrolled(this.indicator, i, f);
    }
}
