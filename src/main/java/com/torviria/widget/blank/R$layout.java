/*
 * Holds the identifier of the default blank layout, assigned during class initialization.
 */
package com.torviria.widget.blank;

public final class R$layout {
    public static final int vigour_default_blank_layout;

    static {
        vigour_default_blank_layout = 2131492962;
    }

    private R$layout() {
    }
}
