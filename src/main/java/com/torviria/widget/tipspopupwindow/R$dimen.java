/*
 * Holds integer dimension resource identifiers for arrow size, elevation, image size and text
 * size. VTipsContainer reads none of them.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$dimen {
   public static final int torviria_vtipspopupwindow_arrow_height_rom13_5 = 2131165631;

   public static final int torviria_vtipspopupwindow_arrow_width_rom13_5 = 2131165632;

   public static final int torviria_vtipspopupwindow_elevation_rom14_0 = 2131165633;

   public static final int torviria_vtipspopupwindow_image_height_rom14_0 = 2131165634;

   public static final int torviria_vtipspopupwindow_image_width_rom14_0 = 2131165635;

   public static final int torviria_vtipspopupwindow_text_size_rom13_5 = 2131165636;

   /**
    * The private constructor stops this holder from being instantiated.
    */
   private R$dimen() {
   }
}
