/*
 * Integer identifiers for eighteen arrow drawable resources: a dark set and a light set, each
 * numbered 01 to 09.
 */
package com.vivo.widget.hover;

public final class R$drawable {
    /**
     * Private constructor, so the class only serves as a holder of constants.
     */
    private R$drawable() {
    }
    /**
     * Dark arrow drawables, numbered 01 to 09 with consecutive identifiers.
     */
    public static final int vigour_arrow_dark_01 = 0x7f0801e1;
    public static final int vigour_arrow_dark_02 = 0x7f0801e2;
    public static final int vigour_arrow_dark_03 = 0x7f0801e3;
    public static final int vigour_arrow_dark_04 = 0x7f0801e4;
    public static final int vigour_arrow_dark_05 = 0x7f0801e5;
    public static final int vigour_arrow_dark_06 = 0x7f0801e6;
    public static final int vigour_arrow_dark_07 = 0x7f0801e7;
    public static final int vigour_arrow_dark_08 = 0x7f0801e8;
    public static final int vigour_arrow_dark_09 = 0x7f0801e9;
    /**
     * Light arrow drawables, numbered 01 to 09 with consecutive identifiers that follow the dark
     * set.
     */
    public static final int vigour_arrow_light_01 = 0x7f0801ea;
    public static final int vigour_arrow_light_02 = 0x7f0801eb;
    public static final int vigour_arrow_light_03 = 0x7f0801ec;
    public static final int vigour_arrow_light_04 = 0x7f0801ed;
    public static final int vigour_arrow_light_05 = 0x7f0801ee;
    public static final int vigour_arrow_light_06 = 0x7f0801ef;
    public static final int vigour_arrow_light_07 = 0x7f0801f0;
    public static final int vigour_arrow_light_08 = 0x7f0801f1;
    public static final int vigour_arrow_light_09 = 0x7f0801f2;
}
