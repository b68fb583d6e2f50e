/*
 * Integer identifiers for pointer dimension resources: edit-pointer height and width, and radius.
 */
package com.vivo.widget.hover;

public final class R$dimen {
    private R$dimen() {
    }
    public static final int vigour_edit_pointer_height = 0x7f070230;
    public static final int vigour_edit_pointer_width = 0x7f070231;
    public static final int vigour_pointer_radius = 0x7f070233;
}
