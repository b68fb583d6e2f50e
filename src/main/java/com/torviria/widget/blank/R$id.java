/*
 * Holds view identifiers for the blank page's icon, text, assist text, center area and the two
 * operation areas, plus the ids named horizontal and vertical.
 */
package com.torviria.widget.blank;

public final class R$id {
    public static final int blank_assist_text;
    public static final int blank_bottom_operate;
    public static final int blank_center;
    public static final int blank_icon;
    public static final int blank_operate;
    public static final int blank_text;
    public static final int horizontal = 2131296426;
    public static final int vertical = 2131296732;

    static {
        // These six are set during class initialization; horizontal and vertical take their values
        // inline.
        blank_assist_text = 2131296344;
        blank_bottom_operate = 2131296345;
        blank_center = 2131296346;
        blank_icon = 2131296347;
        blank_operate = 2131296348;
        blank_text = 2131296349;
    }

    private R$id() {
    }
}
