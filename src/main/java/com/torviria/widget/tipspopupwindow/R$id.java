/*
 * Holds view identifiers. VTipsContainer looks up tips_root as its VTipsLayout and tips_content as
 * its RelativeLayout after inflating its layout. The private constructor stops this holder from
 * being instantiated.
 */
package com.torviria.widget.tipspopupwindow;

public final class R$id {
   public static final int button_layout = 2131296362;

   public static final int content_tip = 2131296385;

   public static final int iv_vimg = 2131296460;

   public static final int main_button = 2131296498;

   public static final int secondary_button = 2131296618;

   public static final int tips_content = 2131296664;

   public static final int tips_img = 2131296665;

   public static final int tips_root = 2131296666;

   public static final int tips_text = 2131296667;

   public static final int tv_vtip = 2131296715;

   private R$id() {
   }
}
