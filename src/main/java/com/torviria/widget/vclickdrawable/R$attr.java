/*
 * Holds the generated resource ID for the click_color attribute.
 */
package com.torviria.widget.vclickdrawable;

public final class R$attr {
    public static final int click_color = 2130968696;

    private R$attr() {
    }
}
