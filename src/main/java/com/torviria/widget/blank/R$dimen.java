/*
 * Holds dimension identifiers for the blank page: text sizes and margins, icon bounds, and button
 * corners, sizes and margins. Each torviria_pad_ constant sits beside a matching torviria_blank_
 * constant of the same role.
 */
package com.torviria.widget.blank;

public final class R$dimen {
    public static final int torviria_blank_assist_text_margin_top_rom13_5 = 2131165471;
    /**
     * Fields without an initializer are assigned in the static block below. Because they are
     * static final, each is set exactly once, during class initialization.
     */
    public static final int torviria_blank_assist_text_size_rom13_5;
    public static final int torviria_blank_bottom_button_corner_rom13_5;
    public static final int torviria_blank_bottom_button_marginb_rom13_5;
    public static final int torviria_blank_bottom_button_min_height_rom13_5;
    public static final int torviria_blank_bottom_button_min_width_rom13_5;
    public static final int torviria_blank_button_corner_rom13_5;
    /**
     * BlankGlobalLayoutListener reads a dimension of this name as the gap between the two center
     * buttons when it computes their shared width.
     */
    public static final int torviria_blank_button_margin_left_rom13_5;
    public static final int torviria_blank_button_margin_top_rom13_5;
    public static final int torviria_blank_button_padding_rom13_5 = 2131165480;
    public static final int torviria_blank_button_size_rom13_5 = 2131165481;
    public static final int torviria_blank_center_button_horizontal_max_width_rom13_5;
    public static final int torviria_blank_center_button_max_width_rom13_5;
    public static final int torviria_blank_center_button_min_height_rom13_5;
    public static final int torviria_blank_center_button_min_width_rom13_5;
    /**
     * Only a few fields take their value inline; the rest are set in the static block, and every
     * field in the class gets a different value.
     */
    public static final int torviria_blank_icon_max_rom13_5 = 2131165486;
    public static final int torviria_blank_icon_min_rom13_5;
    /**
     * BlankGlobalLayoutListener reads a dimension of this name as the side margin, subtracted
     * twice from the center row width.
     */
    public static final int torviria_blank_margin_rom13_5;
    public static final int torviria_blank_text_margin_top_rom13_5;
    public static final int torviria_blank_text_size_rom13_5;
    /**
     * The pad group lists only some of the roles above; roles with no pad entry have just their
     * torviria_blank_ constant.
     */
    public static final int torviria_pad_blank_assist_text_size_rom13_5;
    public static final int torviria_pad_blank_button_margin_top_rom13_5;
    public static final int torviria_pad_blank_center_button_max_width_rom13_5;
    public static final int torviria_pad_blank_center_button_min_height_rom13_5;
    public static final int torviria_pad_blank_center_button_min_width_rom13_5;
    public static final int torviria_pad_blank_icon_min_rom13_5;
    public static final int torviria_pad_blank_text_margin_top_rom13_5;
    public static final int torviria_pad_blank_text_size_rom13_5;

    static {
        // Each assignment here must target a field declared without an initializer, since a static
        // final field can be assigned only once.
        torviria_blank_assist_text_size_rom13_5 = 2131165472;
        torviria_blank_bottom_button_corner_rom13_5 = 2131165473;
        torviria_blank_bottom_button_marginb_rom13_5 = 2131165474;
        torviria_blank_bottom_button_min_height_rom13_5 = 2131165475;
        torviria_blank_bottom_button_min_width_rom13_5 = 2131165476;
        torviria_blank_button_corner_rom13_5 = 2131165477;
        torviria_blank_button_margin_left_rom13_5 = 2131165478;
        torviria_blank_button_margin_top_rom13_5 = 2131165479;
        torviria_blank_center_button_horizontal_max_width_rom13_5 = 2131165482;
        torviria_blank_center_button_max_width_rom13_5 = 2131165483;
        torviria_blank_center_button_min_height_rom13_5 = 2131165484;
        torviria_blank_center_button_min_width_rom13_5 = 2131165485;
        torviria_blank_icon_min_rom13_5 = 2131165487;
        torviria_blank_margin_rom13_5 = 2131165488;
        torviria_blank_text_margin_top_rom13_5 = 2131165489;
        torviria_blank_text_size_rom13_5 = 2131165490;
        // The pad values form their own run, separate from the torviria_blank_ values above.
        torviria_pad_blank_assist_text_size_rom13_5 = 2131165592;
        torviria_pad_blank_button_margin_top_rom13_5 = 2131165593;
        torviria_pad_blank_center_button_max_width_rom13_5 = 2131165594;
        torviria_pad_blank_center_button_min_height_rom13_5 = 2131165595;
        torviria_pad_blank_center_button_min_width_rom13_5 = 2131165596;
        torviria_pad_blank_icon_min_rom13_5 = 2131165597;
        torviria_pad_blank_text_margin_top_rom13_5 = 2131165598;
        torviria_pad_blank_text_size_rom13_5 = 2131165599;
    }

    /**
     * The private constructor means callers only read the static constants.
     */
    private R$dimen() {
    }
}
