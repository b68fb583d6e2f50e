/*
 * Holds integer identifiers for VBlankView's attributes. R$styleable.VBlankView lists the same
 * values in this same order, so each styleable index lines up with its attribute here.
 */
package com.torviria.widget.blank;

public final class R$attr {
    public static final int blankAssistText = 2130968666;
    public static final int blankText = 2130968667;
    public static final int bottomButtonColor = 2130968670;
    public static final int bottomButtonText = 2130968671;
    public static final int centerButtonColor = 2130968686;
    public static final int centerButtonOrientation = 2130968687;
    public static final int firstCenterButtonText = 2130968838;
    public static final int forcePictureModeScreenCenter = 2130968854;
    public static final int iconImageResource = 2130968866;
    public static final int iconLottieJson = 2130968867;
    public static final int pageCenterVertical = 2130968961;
    public static final int secondCenterButtonText = 2130969000;

    /**
     * The private constructor means the class exists only for its static constants.
     */
    private R$attr() {
    }
}
