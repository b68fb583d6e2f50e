/*
 * Holds integer color resource identifiers. VTipsContainer resolves these same names through
 * getResources().getColor to color help and tool tips, their strokes, the title text and, for tool
 * tips, the parent background.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$color {
   public static final int torviria_vtipspopupwindow_background_color_dark_rom13_5 = 2131099896;

   public static final int torviria_vtipspopupwindow_background_color_rom13_5 = 2131099897;

   public static final int torviria_vtipspopupwindow_help_background_color_rom14_0 = 2131099898;

   public static final int torviria_vtipspopupwindow_help_btn_color_rom14_0 = 2131099899;

   public static final int torviria_vtipspopupwindow_help_close_color_rom14_0 = 2131099900;

   /**
    * VTipsContainer uses this as the type 0 stroke in the day and night callbacks, and elsewhere
    * whenever no custom background is set.
    */
   public static final int torviria_vtipspopupwindow_help_stroke_color_rom_14_0 = 2131099901;

   public static final int torviria_vtipspopupwindow_help_text_color_rom14_0 = 2131099902;

   public static final int torviria_vtipspopupwindow_text_color_rom13_5 = 2131099903;

   public static final int torviria_vtipspopupwindow_tool_background_color_rom14_0 = 2131099904;

   public static final int torviria_vtipspopupwindow_tool_close_color_rom14_0 = 2131099905;

   public static final int torviria_vtipspopupwindow_tool_shadow_color_rom_14_0 = 2131099906;

   public static final int torviria_vtipspopupwindow_tool_text_color_rom14_0 = 2131099907;

   /**
    * The private constructor stops this holder from being instantiated, so only its static
    * constants are used.
    */
   private R$color() {
   }
}
