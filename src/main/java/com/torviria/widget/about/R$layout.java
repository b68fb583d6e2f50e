/*
 * Layout resource id that VAboutView inflates into itself in its constructor.
 */
package com.torviria.widget.about;

public final class R$layout {

    public static final int torviria_about_view_layout_rom13_5 = 2131492931;

    private R$layout() {
    }
}
