/*
 * Stand-in for the vendor UI library's com.torviria.widget.toolbar.VToolbarUtils: helpers of the
 * toolbar's menu item views.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.View;

import app.menu.ToolbarMenuItem;

import com.torviria.core.utils.VGlobalThemeUtils;

import responsive.ResponsiveState;

public final class VToolbarUtils {
    private VToolbarUtils() {
    }

    /** The menu item a menu item view was bound to (its item-data tag), or null. */
    public static ToolbarMenuItem getMenuItemImpl(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.torviria_vtoolbar_vmenuItemview_itemdata_rom14_0);
        return tag instanceof ToolbarMenuItem ? (ToolbarMenuItem) tag : null;
    }

    /**
     * The text colour of a menu item: the global theme's colour of the same name when one applies,
     * else the colour resource {@code colorRes}.
     */
    public static int romMergeTextColorValue_VToolBarMenuItem(Context context, float romVersion,
            boolean applyGlobalTheme, ResponsiveState state, int colorRes) {
        int res = VGlobalThemeUtils.getGlobalIdentifier(context, colorRes, applyGlobalTheme,
                context.getResources().getResourceEntryName(colorRes), "color", "vivo");
        return context.getResources().getColor(res, context.getTheme());
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }
}
