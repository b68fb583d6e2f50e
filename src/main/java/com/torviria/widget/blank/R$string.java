/*
 * Holds one string identifier, torviria_blank_button_roledescription, assigned during class
 * initialization.
 */
package com.torviria.widget.blank;

public final class R$string {
    public static final int torviria_blank_button_roledescription;

    static {
        torviria_blank_button_roledescription = 2131624104;
    }

    private R$string() {
    }
}
