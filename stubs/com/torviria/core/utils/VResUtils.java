/* Stand-in for the vendor UI library's com.torviria.core.utils.VResUtils: resource look-ups. */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class VResUtils {
    private VResUtils() {
    }

    public static int dp2Px(int dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int sp2Px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        try {
            return context.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e("VResUtils", "getDrawable: " + e.getMessage());
            return null;
        }
    }

    public static String getString(Context context, int resId, Object... args) {
        return args == null || args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }
}
