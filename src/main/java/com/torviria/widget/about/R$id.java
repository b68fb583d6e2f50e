package com.torviria.widget.about;

/**
 * Generated view ids looked up in the about layout. Each must exist in
 * torviria_about_view_layout_rom13_5, or findViewById returns null and the setup in VAboutView
 * fails.
 */
public final class R$id {

    public static final int nested_scroll_layout = 2131296507;

    public static final int nested_scroll_view = 2131296508;

    public static final int vigour_agreement_policy = 2131296737;

    public static final int vigour_app_icon = 2131296738;

    public static final int vigour_app_info_container = 2131296739;

    public static final int vigour_app_name = 2131296740;

    public static final int vigour_app_name_and_version = 2131296741;

    public static final int vigour_app_version = 2131296742;

    public static final int vigour_copy_right = 2131296743;

    public static final int vigour_preference_container = 2131296744;

    public static final int vigour_title_bar_group = 2131296745;

    private R$id() {
    }
}
