/*
 * ColorDrawable lists attribute IDs, and ColorDrawable_click_color is index 0, the entry equal to
 * R$attr.click_color.
 */
package com.torviria.widget.vclickdrawable;

public final class R$styleable {
    public static final int ColorDrawable_click_color = 0;
    public static final int[] ColorDrawable = {2130968696};

    private R$styleable() {
    }
}
