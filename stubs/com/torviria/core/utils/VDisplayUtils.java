/* Stand-in for the vendor UI library's com.torviria.core.utils.VDisplayUtils. */
package com.torviria.core.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class VDisplayUtils {
    private VDisplayUtils() {
    }

    /** Whether the current locale lays text out right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
