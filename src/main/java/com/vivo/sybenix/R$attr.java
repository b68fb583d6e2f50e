/*
 * Integer resource IDs for the custom XML attributes that R$styleable groups into arrays. The
 * values are fixed constants, and the private constructor keeps the class from being instantiated.
 */
package com.vivo.sybenix;

public final class R$attr {
    public static final int disallowintercept_enable = 2130968797;
    public static final int rl_disallow_intercept_enable = 2130968985;
    public static final int rl_load_more_enabled = 2130968986;
    public static final int rl_load_more_footer_index = 2130968987;
    public static final int rl_load_more_footer_max_offset = 2130968988;
    public static final int rl_nested_scrolling_enable = 2130968989;
    public static final int rl_refresh_enabled = 2130968990;
    public static final int rl_refresh_header_index = 2130968991;
    public static final int rl_refresh_header_max_offset = 2130968992;
    public static final int rl_swipe_target_index = 2130968993;
    public static final int rl_touch_enable = 2130968994;
    public static final int touch_enable = 2130969107;

    private R$attr() {
    }
}
