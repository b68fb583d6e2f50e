/*
 * Integer identifiers for two shadow background color resources.
 */
package com.vivo.widget.hover;

public final class R$color {
    private R$color() {
    }
    public static final int vigour_shadow_dark_background = 0x7f060168;
    public static final int vigour_shadow_light_background = 0x7f060169;
}
