/*
 * Dimension resource ids that VAboutView converts to pixels with getDimensionPixelSize. Plain ids
 * are the defaults. The _split variants replace them when applyLayout detects a split state. The
 * pad_ ids serve tablets, with separate modal-dialog and vertical-split entries.
 */
package com.torviria.widget.about;

public final class R$dimen {

    public static final int torviria_about_agreement_policy_margin_bottom_rom13_5 = 2131165455;

    public static final int torviria_about_agreement_policy_margin_bottom_split_rom13_5 = 2131165456;

    public static final int torviria_about_agreement_policy_text_size_rom13_5 = 2131165457;

    public static final int torviria_about_app_icon_width_height_rom13_5 = 2131165458;

    public static final int torviria_about_app_info_margin_bottom_rom13_5 = 2131165459;

    public static final int torviria_about_app_info_margin_start_end_rom13_5 = 2131165460;

    public static final int torviria_about_app_info_padding_top_rom13_5 = 2131165461;

    public static final int torviria_about_app_name_margin_top_rom13_5 = 2131165462;

    public static final int torviria_about_app_name_text_size_rom13_5 = 2131165463;

    public static final int torviria_about_app_version_margin_top_rom13_5 = 2131165464;

    public static final int torviria_about_app_version_text_size_rom13_5 = 2131165465;

    public static final int torviria_about_copy_right_margin_bottom_rom13_5 = 2131165466;

    public static final int torviria_about_copy_right_margin_bottom_split_rom13_5 = 2131165467;

    public static final int torviria_about_copy_right_text_size_rom13_5 = 2131165468;

    /**
     * Default preference top margin. On tablets, updateDimensions swaps in one of the two pad ids,
     * while the split id is read only once in the constructor.
     */
    public static final int torviria_about_preference_margin_top_rom13_5 = 2131165469;

    public static final int torviria_about_preference_margin_top_split_13_5 = 2131165470;

    public static final int torviria_pad_about_app_icon_width_height_rom13_5 = 2131165589;

    public static final int torviria_pad_about_app_info_padding_top_rom13_5 = 2131165590;

    public static final int torviria_pad_about_preference_margin_top_rom13_5 = 2131165591;

    public static final int torviria_pad_modal_dialog_about_app_info_padding_top_rom13_5 = 2131165600;

    public static final int torviria_pad_modal_dialog_about_preference_margin_top_rom13_5 = 2131165601;

    public static final int torviria_pad_vertical_screen_split_about_app_info_padding_top_rom13_5 = 2131165602;

    /**
     * updateDimensions uses this id for the app info top padding on a tablet in split portrait
     * state.
     */
    public static final int torviria_pad_vertical_screen_split_about_preference_margin_top_rom13_5 = 2131165603;

    private R$dimen() {
    }
}
