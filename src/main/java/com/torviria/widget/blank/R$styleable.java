/*
 * Describes VBlankView's attribute set. The VBlankView array holds the attribute identifiers also
 * listed in R$attr, and each VBlankView_ constant is the position of its attribute in that array.
 * Those positions are the indexes used to read values from a TypedArray obtained with this array.
 */
package com.torviria.widget.blank;

public final class R$styleable {
    public static final int VBlankView_blankAssistText;
    public static final int VBlankView_blankText;
    public static final int VBlankView_bottomButtonColor;
    public static final int VBlankView_bottomButtonText;
    public static final int VBlankView_centerButtonColor;
    public static final int VBlankView_centerButtonOrientation;
    public static final int VBlankView_firstCenterButtonText;
    public static final int VBlankView_forcePictureModeScreenCenter;
    public static final int VBlankView_iconImageResource;
    public static final int VBlankView_iconLottieJson;
    public static final int VBlankView_pageCenterVertical;
    public static final int VBlankView_secondCenterButtonText;
    public static final int[] VBlankView;

    static {
        // The indexes run from 0 to 11 in the array's order. For example, VBlankView_blankText is
        // 1 and selects the second entry, which equals R$attr.blankText.
        VBlankView_blankAssistText = 0;
        VBlankView_blankText = 1;
        VBlankView_bottomButtonColor = 2;
        VBlankView_bottomButtonText = 3;
        VBlankView_centerButtonColor = 4;
        VBlankView_centerButtonOrientation = 5;
        VBlankView_firstCenterButtonText = 6;
        VBlankView_forcePictureModeScreenCenter = 7;
        VBlankView_iconImageResource = 8;
        VBlankView_iconLottieJson = 9;
        VBlankView_pageCenterVertical = 10;
        VBlankView_secondCenterButtonText = 11;
        // If this array is reordered without renumbering the indexes above, each index reads a
        // different attribute.
        VBlankView = new int[]{2130968666, 2130968667, 2130968670, 2130968671, 2130968686, 2130968687, 2130968838,
                2130968854, 2130968866, 2130968867, 2130968961, 2130969000};
    }

    private R$styleable() {
    }
}
