/*
 * Font helpers for the system's stepped font-size levels. getSysFontScales parses the level table
 * from a system property once and keeps it in a static array, falling back to seven built-in
 * levels. limitFontSize uses that table to cap text views at the fifth level when the user has
 * chosen a larger one. TextTypefaceCache builds weight-varied typefaces from a throwaway TextView
 * and keeps them until onConfigurationChanged reports a new font scale.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import systemprops.SystemPropertiesCompat;
import vivo.util.VLog;

public final class FontUtils {
    private static float[] fontScales = null;

    public static final class TextTypefaceCache {
        private static final HashMap<String, Typeface> cache = new HashMap<>();
        private static float cachedFontScale = -1.0f;

        @SuppressLint({"ObsoleteSdkInt"})
        public static Typeface getTextTypeface(Context context, int fontWeight) {
            Typeface typeface;
            HashMap<String, Typeface> hashMap = cache;
            // Every read and write of the map happens under its own lock, so concurrent callers
            // build each weight only once.
            synchronized (hashMap) {
                if (cachedFontScale == -1.0f) {
                    cachedFontScale = context.getResources().getConfiguration().fontScale;
                }
                // Keys carry the weight and a fixed 0 suffix, so weight 70 is stored as
                // "text_ttf70_0" with 'wght' 700. A weight of 0 or less keeps the TextView's
                // default typeface.
                if (hashMap.containsKey("text_ttf" + fontWeight + "_" + 0)) {
                    return hashMap.get("text_ttf" + fontWeight + "_" + 0);
                }
                TextView textView = new TextView(context);
                if (fontWeight > 0) {
                    textView.getPaint().setFontVariationSettings("'wght' " + (fontWeight * 10));
                }
                typeface = textView.getPaint().getTypeface();
                hashMap.put("text_ttf" + fontWeight + "_" + 0, typeface);
                return typeface;
            }
        }

        public static void onConfigurationChanged(Configuration configuration) {
            // Compared outside the lock; the cache is emptied only when the scale differs from the
            // one last recorded.
            if (cachedFontScale != configuration.fontScale) {
                HashMap<String, Typeface> hashMap = cache;
                synchronized (hashMap) {
                    cachedFontScale = configuration.fontScale;
                    hashMap.clear();
                }
            }
        }
    }

    public static float[] getSysFontScales() {
        float[] fArr = fontScales;
        if (fArr != null) {
            return fArr;
        }
        try {
            String levelVale = SystemPropertiesCompat.get("persist.vivo.font_size_level");
            VLog.d("FontUtils", "getSysLevel: " + levelVale);
            // The property is a semicolon-separated list of scales, so "0.8;1.0;1.3" gives three
            // levels. An unparsable entry lands in the catch, and the built-in table then replaces
            // the partly filled array.
            if (!TextUtils.isEmpty(levelVale)) {
                String[] levels = levelVale.split(";");
                fontScales = new float[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    fontScales[i] = Float.parseFloat(levels[i]);
                }
                return fontScales;
            }
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("getSysLevel error="), "FontUtils");
        }
        float[] fArr2 = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        fontScales = fArr2;
        return fArr2;
    }

    public static void limitFontSize(Context context, ArrayList<TextView> textViews) {
        // The level stays 3, which never triggers a limit, when context is null or the current
        // scale exceeds every table entry.
        int index = 3;
        try {
            if (context != null) {
                float fontScale = context.getResources().getConfiguration().fontScale;
                float[] scales = getSysFontScales();
                int i = 0;
                // Picks the first level whose scale is at least the current one, with a 0.001
                // tolerance for float error. A scale of 1.54 matches index 5 of the default table
                // and becomes level 6.
                while (true) {
                    if (i >= scales.length) {
                        break;
                    } else if (fontScale < scales[i] + 0.001f) {
                        // levels are counted from 1
                        index = i + 1;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            float[] scales2 = getSysFontScales();
            if (index > 5 && index > 0 && index <= scales2.length) {
                Iterator<TextView> it = textViews.iterator();
                while (it.hasNext()) {
                    TextView textView = it.next();
                    float curSize = textView.getTextSize();
                    Resources resources = context.getResources();
                    // Divides out the current scale to get the unscaled size, then applies the
                    // fifth level's scale. For example, 30.8 px at scale 1.54 becomes 20 px, then
                    // 25 px with the default 1.25.
                    float limitSize = (curSize / resources.getConfiguration().fontScale) * scales2[4];
                    VLog.d("FontUtils", "need limt font size, current sys level=" + index + ", limit level=" + 5 + ", current size=" + textView.getTextSize() + ", limit size=" + limitSize);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
                }
            }
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("resetFontsizeIfneeded error="), "FontUtils");
        }
    }
}
