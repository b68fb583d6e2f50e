/*
 * Attribute arrays for obtainStyledAttributes, each paired with int constants that give a member's
 * position in its array. For example, NestedScrollLayout_touch_enable is 1 because touch_enable is
 * the second entry of NestedScrollLayout. The array order and these indices must change together,
 * or a TypedArray lookup reads the wrong attribute.
 */
package com.vivo.sybenix;

public final class R$styleable {
    public static final int[] NestedScrollLayout = new int[]{R$attr.disallowintercept_enable, R$attr.touch_enable};
    public static final int NestedScrollLayout_disallowintercept_enable = 0;
    public static final int NestedScrollLayout_touch_enable = 1;
    /**
     * Ten entries, sorted by attribute name, matching the indices 0 to 9 defined below.
     */
    public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{R$attr.rl_disallow_intercept_enable, R$attr.rl_load_more_enabled, R$attr.rl_load_more_footer_index, R$attr.rl_load_more_footer_max_offset, R$attr.rl_nested_scrolling_enable, R$attr.rl_refresh_enabled, R$attr.rl_refresh_header_index, R$attr.rl_refresh_header_max_offset, R$attr.rl_swipe_target_index, R$attr.rl_touch_enable};
    public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 0;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 1;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 2;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 3;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 4;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 5;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 6;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 7;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 8;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 9;

    private R$styleable() {
    }
}
