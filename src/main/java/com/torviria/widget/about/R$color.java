package com.torviria.widget.about;

/**
 * Generated color ids for the about view; the values must match the packaged resources.
 */
public final class R$color {

    public static final int torviria_vabout_app_info_text_color_rom13_5 = 2131099854;

    public static final int torviria_vabout_app_name_text_color_rom13_5 = 2131099855;

    public static final int torviria_vabout_copy_right_text_color_rom13_5 = 2131099856;

    private R$color() {
    }
}
