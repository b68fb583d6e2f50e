/*
 * Holds drawable resource identifiers. VTipsContainer sets tool_exit on the view holder's icon for
 * tip type 1.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$drawable {
   public static final int torviria_vtipspopupwindow_exit_rom13_5 = 2131231115;

   public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 2131231116;

   public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 2131231117;

   private R$drawable() {
   }
}
