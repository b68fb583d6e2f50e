/*
 * Holds a single string resource identifier, and its private constructor stops it from being
 * instantiated.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$string {
   public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 2131624114;

   private R$string() {
   }
}
