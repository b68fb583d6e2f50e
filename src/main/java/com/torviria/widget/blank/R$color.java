/*
 * Holds color identifiers named for the blank page's main text and its assist text.
 */
package com.torviria.widget.blank;

public final class R$color {
    public static final int torviria_vblank_assist_text_color_rom13_5 = 2131099857;
    public static final int torviria_vblank_text_color_rom13_5 = 2131099858;

    private R$color() {
    }
}
