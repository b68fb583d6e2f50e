/*
 * Forwards ViewPager adapter swaps to the indicator's static onAdapterChanged handler, holding
 * only the indicator it was built with.
 */
package com.torviria.widget.pageindicator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
    final VPageIndicator indicator;

    AdapterChangeListener(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnAdapterChangeListener
    public final void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // The pager and both adapters are not passed on.
        VPageIndicator.onAdapterChanged(this.indicator);
    }
}
