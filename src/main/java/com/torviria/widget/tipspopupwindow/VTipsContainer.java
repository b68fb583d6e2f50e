/*
 * Inflates a tip layout into this RelativeLayout and styles its VTipsLayout by tip type. Type 0
 * gets help colors; type 1 gets tool colors, a recolored title and icon and, on API 34 and later,
 * a recolored parent. Colors are applied through a VThemeIconUtils callback with day, night,
 * older-ROM and default variants, while setFollowSystemRadius picks a corner radius from the
 * system fillet level and clips the parent to it. Both run only when called and again, radius
 * first, on each configuration change. The callbacks read tipType, backgroundColor and viewWrap
 * when they run, so setters take effect at the next apply.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.view.ViewHolder;

public class VTipsContainer extends RelativeLayout {
   /**
    * Kept to resolve colors and drawables inside the color callbacks and to read the ROM version.
    */
   private Context context;
   /**
    * Both follow flags default to true and are stored so onConfigurationChanged can reapply the
    * last choice.
    */
   private boolean followSystemColor = true;
   private boolean followSystemRadius = true;
   /**
    * The type 1 paths, the older-ROM and default paths and setFollowSystemRadius all call this
    * view directly, so the inflated layout must provide tips_root.
    */
   VTipsLayout tipsLayout = null;
   /**
    * -1 means no type is chosen: the color callbacks change nothing and the radius stays at 12 dp.
    * Only 0 and 1 are styled by the color callbacks.
    */
   private int tipType = -1;
   private RelativeLayout tipsContent = null;
   /**
    * Read only by the older-ROM callback, where 0 lets it query the system color mode.
    */
   private int textBtnColor = 0;
   /**
    * 0 means unset. Any non-zero value replaces both the help background and the stroke for type 0
    * in the older-ROM and default callbacks, so fully transparent color 0 cannot be chosen.
    */
   private int backgroundColor = 0;
   /**
    * Supplies the title and icon that are recolored for type 1. It may be null, in which case only
    * the tip layout is styled.
    */
   private ViewHolder viewWrap;

   /**
    * Delegates with defStyleAttr 0.
    */
   public VTipsContainer(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public VTipsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      // Inflating with this as root attaches the layout as children, which lets the findViewById
      // calls below find tips_root and tips_content. No colors or radius are applied here.
      LayoutInflater.from(context).inflate(R.layout.torviria_tipspopupwindow_layout_rom13_5, this);
      this.tipsLayout = (VTipsLayout)this.findViewById(R.id.tips_root);
      this.tipsContent = (RelativeLayout)this.findViewById(R.id.tips_content);
   }

   /**
    * Tests only the running platform: true on API 34 (UPSIDE_DOWN_CAKE) and later, whatever
    * container is passed.
    */
   static boolean isSdkAtLeast34(VTipsContainer container) {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
   }

   public VTipsLayout getVTips() {
      return this.tipsLayout;
   }

   public RelativeLayout getVTipsContent() {
      return this.tipsContent;
   }

   /**
    * Reapplies the radius and then the colors with the stored follow flags, so a theme or night
    * mode change reaches the tip.
    */
   @Override
   protected final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.setFollowSystemRadius(this.followSystemRadius);
      this.setFollowSystemColor(this.followSystemColor);
   }

   /**
    * Does not call the superclass, so this container's own background is left untouched. The value
    * is only stored for type 0 help styling in the older-ROM and default color callbacks.
    */
   @Override
   public void setBackgroundColor(int color) {
      this.backgroundColor = color;
   }

   /**
    * Stores the flag and hands VThemeIconUtils a callback; which of its four methods runs is
    * decided there. Every method gives type 1 the same tool styling, so only type 0 differs
    * between them.
    */
   public void setFollowSystemColor(boolean followSystemColor) {
      this.followSystemColor = followSystemColor;
      VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
         @Override
         public final void setSystemColorByDayModeRom14(int[] systemColors) {
            // Index 6 is read before tipType is checked, so the array must have at least seven
            // entries for every tip type. For type 0 this system color becomes the help
            // background, while the stroke stays the help stroke resource.
            int systemColor = systemColors[6];
            if (VTipsContainer.this.tipType == 0) {
               if (VTipsContainer.this.tipsLayout != null) {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(systemColor);
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
               }
            } else if (VTipsContainer.this.tipType == 1) {
               VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
               // On API 34 and later, the stroke and the parent view also take the tool
               // background, so the parent clipped by setFollowSystemRadius blends with the tip. A
               // null parent, as before attachment, is skipped.
               if (VTipsContainer.isSdkAtLeast34(VTipsContainer.this)) {
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  View parent = (View)VTipsContainer.this.getParent();
                  if (parent != null) {
                     parent.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  }
               }

               // The title and the icon are each checked for null, so a holder missing one of them
               // is only partly styled.
               if (VTipsContainer.this.viewWrap != null && VTipsContainer.this.viewWrap.getTitle() != null) {
                  VTipsContainer.this.viewWrap.getTitle().setTextColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
               }

               if (VTipsContainer.this.viewWrap != null) {
                  ImageView icon = VTipsContainer.this.viewWrap.getIcon();
                  if (icon != null) {
                     icon.setImageDrawable(VTipsContainer.this.context.getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0));
                  }
               }
            }

         }

         @Override
         public final void setSystemColorNightModeRom14(int[] systemColors) {
            // Same as the day callback: type 0 takes systemColors[6], which must exist, together
            // with the help stroke, and type 1 gets the fixed tool resources.
            int systemColor = systemColors[6];
            if (VTipsContainer.this.tipType == 0) {
               if (VTipsContainer.this.tipsLayout != null) {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(systemColor);
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
               }
            } else if (VTipsContainer.this.tipType == 1) {
               VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
               if (VTipsContainer.isSdkAtLeast34(VTipsContainer.this)) {
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  View parent = (View)VTipsContainer.this.getParent();
                  if (parent != null) {
                     parent.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  }
               }

               if (VTipsContainer.this.viewWrap != null && VTipsContainer.this.viewWrap.getTitle() != null) {
                  VTipsContainer.this.viewWrap.getTitle().setTextColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
               }

               if (VTipsContainer.this.viewWrap != null) {
                  ImageView icon = VTipsContainer.this.viewWrap.getIcon();
                  if (icon != null) {
                     icon.setImageDrawable(VTipsContainer.this.context.getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0));
                  }
               }
            }

         }

         // Unlike the day and night variants, type 0 ignores system colors here and uses
         // backgroundColor when set, otherwise the help resources. romVersion matters only for the
         // textBtnColor check below.
         @Override
         public final void setSystemColorRom13AndLess(float romVersion) {
            if (VTipsContainer.this.tipType == 0) {
               if (VTipsContainer.this.backgroundColor != 0) {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.backgroundColor);
                  // The stroke equals the custom background, so the border blends into the fill
                  // and no separate outline shows.
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.backgroundColor);
               } else {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
               }

               // Runs only while no button color is set and romVersion is at least 13.0: for
               // example, 13.5 qualifies, but 12.0 or a non-zero textBtnColor skips it.
               if (VTipsContainer.this.textBtnColor == 0 && romVersion >= 13.0F) {
                  // the system color mode is read here but not applied to the tip views
                  VThemeIconUtils.isSystemColorModeEnable();
                  VThemeIconUtils.getSystemPrimaryColor();
               }
            } else if (VTipsContainer.this.tipType == 1) {
               VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
               if (VTipsContainer.isSdkAtLeast34(VTipsContainer.this)) {
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  View parent = (View)VTipsContainer.this.getParent();
                  if (parent != null) {
                     parent.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  }
               }

               if (VTipsContainer.this.viewWrap != null && VTipsContainer.this.viewWrap.getTitle() != null) {
                  VTipsContainer.this.viewWrap.getTitle().setTextColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
               }

               if (VTipsContainer.this.viewWrap != null) {
                  ImageView icon = VTipsContainer.this.viewWrap.getIcon();
                  if (icon != null) {
                     icon.setImageDrawable(VTipsContainer.this.context.getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0));
                  }
               }
            }

         }

         // Same as the older-ROM callback minus the textBtnColor check: type 0 uses the custom or
         // help colors, and type 1 uses the tool resources.
         @Override
         public final void setViewDefaultColor() {
            if (VTipsContainer.this.tipType == 0) {
               if (VTipsContainer.this.backgroundColor != 0) {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.backgroundColor);
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.backgroundColor);
               } else {
                  VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
               }
            } else if (VTipsContainer.this.tipType == 1) {
               VTipsContainer.this.tipsLayout.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
               if (VTipsContainer.isSdkAtLeast34(VTipsContainer.this)) {
                  VTipsContainer.this.tipsLayout.setStrokeColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  View parent = (View)VTipsContainer.this.getParent();
                  if (parent != null) {
                     parent.setBackgroundColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                  }
               }

               if (VTipsContainer.this.viewWrap != null && VTipsContainer.this.viewWrap.getTitle() != null) {
                  VTipsContainer.this.viewWrap.getTitle().setTextColor(VTipsContainer.this.context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
               }

               if (VTipsContainer.this.viewWrap != null) {
                  ImageView icon = VTipsContainer.this.viewWrap.getIcon();
                  if (icon != null) {
                     icon.setImageDrawable(VTipsContainer.this.context.getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0));
                  }
               }
            }

         }
      });
   }

   /**
    * Computes a radius and sets it on tipsLayout; on API 34 and later it also clips the attached
    * parent to that radius.
    */
   public void setFollowSystemRadius(boolean followSystemRadius) {
      this.followSystemRadius = followSystemRadius;
      int radius;
      // Fillet levels apply only when a tip type is set, following is on and the merged ROM
      // version is at least 14.0. Otherwise 12 dp is used; for example, tipType -1 on any ROM
      // gives 12 dp.
      if (this.tipType != -1 && followSystemRadius && VRomVersionUtils.getMergedRomVersion(this.context) >= 14.0F) {
         int filletLevel = VThemeIconUtils.getSystemFilletLevel();
         // Level 0 gives 4 dp, level 2 gives 17 dp and level 3 gives 24 dp; level 1 and any other
         // level give 12 dp.
         if (filletLevel == 0) {
            radius = VResUtils.dp2Px(4);
         } else if (filletLevel == 2) {
            radius = VResUtils.dp2Px(17);
         } else if (filletLevel == 3) {
            radius = VResUtils.dp2Px(24);
         } else {
            radius = VResUtils.dp2Px(12);
         }
      } else {
         radius = VResUtils.dp2Px(12);
      }

      // tipsLayout receives the radius on every API level; only the parent clipping below depends
      // on the version.
      this.tipsLayout.setRadius(radius);
      int outlineSupported;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
         outlineSupported = 1;
      } else {
         outlineSupported = 0;
      }

      if (outlineSupported != 0) {
         // A null parent, as before the container is added, skips clipping until the next call or
         // configuration change.
         View parent = (View)this.getParent();
         if (parent != null) {
            // clipToOutline clips the parent to the outline from TipsOutlineProvider, which is
            // built with this container and the same radius, so the parent's corners match the
            // tip.
            parent.setOutlineProvider(new TipsOutlineProvider(this, radius));
            parent.setClipToOutline(true);
         }
      }

   }

   /**
    * Consulted only by the older-ROM color callback; setting it restyles nothing by itself.
    */
   public void setTextBtnColor(int textBtnColor) {
      this.textBtnColor = textBtnColor;
   }

   /**
    * Restyles nothing; the new type shows only after setFollowSystemColor or setFollowSystemRadius
    * runs again or the configuration changes.
    */
   public void setTipType(int tipType) {
      this.tipType = tipType;
   }

   /**
    * Stored only; the type 1 branches read its title and icon on the next color apply.
    */
   public void setViewWrap(ViewHolder viewWrap) {
      this.viewWrap = viewWrap;
   }
}
