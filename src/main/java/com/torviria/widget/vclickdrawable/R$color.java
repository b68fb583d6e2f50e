/*
 * Holds the generated resource ID for one color resource.
 */
package com.torviria.widget.vclickdrawable;

public final class R$color {
    public static final int torviria_vclickdrawable_background_rom13_5 = 2131099859;

    private R$color() {
    }
}
