/*
 * Holds layout resource identifiers. VTipsContainer inflates layout_rom13_5 into itself at
 * construction, and that layout must provide the tips_root and tips_content views it looks up.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$layout {
   public static final int torviria_tipspopupwindow_button_text_rom13_5 = 2131492949;

   public static final int torviria_tipspopupwindow_content_text_rom13_5 = 2131492950;

   public static final int torviria_tipspopupwindow_help_text_button_rom14_0 = 2131492951;

   public static final int torviria_tipspopupwindow_help_text_image_rom14_0 = 2131492952;

   public static final int torviria_tipspopupwindow_layout_rom13_5 = 2131492953;

   public static final int torviria_tipspopupwindow_text_rom14_0 = 2131492954;

   private R$layout() {
   }
}
