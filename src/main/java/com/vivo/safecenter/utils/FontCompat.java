/*
 * Picks the typeface for text views from the vendor font setup. getFontTypeface chooses a path by
 * ROM version. On ROM 14 and above it calls a getVivoTypeface method on Typeface through
 * reflection. On older ROMs it builds a variable-font typeface from a system font file with a
 * 'wght'/'wdth' variation string. isBbkFontLinked reads the symlink behind the vendor font path to
 * decide between these and the plain default. Loaded typefaces stay in two static concurrent
 * caches for the life of the process, and failures fall back to Typeface.DEFAULT or null rather
 * than throwing.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.widget.TextView;

import com.vivo.safecenter.SafeCenterApp;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import systemprops.SystemPropertiesCompat;
import vivo.util.VLog;

public final class FontCompat {
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap();
    private static final int defaultFontSize;
    private static volatile FontCompat instance = null;
    /**
     * Read once at class load, and overseas builds are never treated as font-linked.
     */
    private static final boolean isOverseas = "yes".equals(SystemPropertiesCompat.getWithDefault("ro.vivo.product.overseas", "no"));
    private static final String vivoFontPath;
    private static final ConcurrentHashMap<String, Typeface> vivoTypefaceCache = new ConcurrentHashMap<String, Typeface>();

    static {
        // The font path depends on the SDK level: above R the file is under /data/vfonts,
        // otherwise under /data/fonts. The default size is 550 when the property is absent.
        boolean isHOSOrHigher = Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
        defaultFontSize = SystemPropertiesCompat.getInt("persist.vivo.defaultsize", 550);
        vivoFontPath = isHOSOrHigher ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    }

    private FontCompat() {
    }

    public static FontCompat getInstance() {
        if (instance == null) {
            synchronized (FontCompat.class) {
                if (instance == null) {
                    instance = new FontCompat();
                }
            }
        }
        return instance;
    }

    public static void applyFont(TextView textView) {
        textView.getContext();
        Typeface typeface = getFontTypeface(50, 0);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Same as applyFont(TextView), with the weight and width given.
     */
    public static void applyFont(TextView textView, int weight, int width) {
        Typeface typeface = getFontTypeface(weight, width);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Returns null only when the older-ROM path fails to load a font file, and applyFont then
     * keeps the view's current typeface.
     */
    public static Typeface getFontTypeface(int weight, int width) {
        if (PaySafeCommonUtils.getRomVersion() >= 14.0f) {
            if (isBbkFontLinked()) {
                return getVivoTypeface(weight, "default");
            }
            if (Settings.Global.getInt(SafeCenterApp.getInstance().getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(weight, "vivoqihei");
            }
            return Typeface.DEFAULT;
        } else if (isBbkFontLinked()) {
            // Scales the weight by the user's font size relative to the default. With a default of
            // 550 and a current size of 660, weight 50 becomes 60, which is later sent as 'wght'
            // 600.
            int newWeight = (int) (weight * (SystemPropertiesCompat.getInt("persist.system.vivo.fontsize", defaultFontSize) * 1.0f / defaultFontSize));
            return buildVariationTypeface(newWeight, width);
        } else {
            return Typeface.DEFAULT;
        }
    }

    private static Typeface getVivoTypeface(int weight, String varvalue) {
        Typeface typeface;
        String cachekey = varvalue + weight;
        // The key joins the variant name and the weight, for example "default50", while only the
        // weight is passed to the reflective call.
        if (vivoTypefaceCache.containsKey(cachekey)) {
            return vivoTypefaceCache.get(cachekey);
        }
        try {
            Class<?> fontclass = Class.forName("android.graphics.Typeface");
            Method getVivoTypeface = fontclass.getDeclaredMethod("getVivoTypeface", new Class[]{Integer.TYPE});
            getVivoTypeface.setAccessible(true);
            // Invoked as a static method with the weight as its single int argument. A
            // non-Typeface result falls through to the default, which is not cached, so the lookup
            // runs again on the next call.
            Object result = getVivoTypeface.invoke(fontclass, new Object[]{Integer.valueOf(weight)});
            if ((result instanceof Typeface) && (typeface = (Typeface) result) != null) {
                vivoTypefaceCache.put(cachekey, typeface);
                return typeface;
            }
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("getVivoTypeface error :"), "FontCompat");
        }
        return Typeface.DEFAULT;
    }

    @SuppressLint({"SecDev_Quality_DR_31"})
    private static Typeface loadTypeface(String path, String value) {
        String cacheKey = androidx.activity.SharedHelpers.concat(path, value);
        ConcurrentHashMap<String, Typeface> cache = typefaceCache;
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }
        Typeface typeface = null;
        try {
            // An empty variation string builds the font file unmodified. Failures are not cached,
            // so a later call tries the file again.
            if (!value.isEmpty()) {
                typeface = new Typeface.Builder(path).setFontVariationSettings(value).build();
            } else {
                typeface = new Typeface.Builder(path).build();
            }
            cache.put(cacheKey, typeface);
            return typeface;
        } catch (Exception e) {
            VLog.d("FontCompat", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    private static Typeface loadTypefaceFile(String value) {
        if (value.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", value);
    }

    /**
     * A failed readlink leaves path empty, which yields false; only a link target containing
     * DroidSansFallbackBBK counts.
     */
    private static boolean isBbkFontLinked() {
        String path = "";
        if (isOverseas) {
            return false;
        }
        try {
            path = Os.readlink(vivoFontPath);
            VLog.d("FontCompat", "Font Path: " + path);
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder(" readlink : error "), "FontCompat");
        }
        if (path.contains("DroidSansFallbackBBK")) {
            return true;
        }
        return false;
    }

    /**
     * Weight is multiplied by 10 and width by 100, so weight 60 and width 1 give "'wght'
     * 600,'wdth' 100". When both are zero, the other font file is loaded with no variation.
     */
    private static Typeface buildVariationTypeface(int weight, int width) {
        if (weight != 0 || width != 0) {
            if (width == 0) {
                return loadTypefaceFile("'wght' " + (weight * 10));
            }
            if (weight != 0) {
                return loadTypefaceFile("'wght' " + (weight * 10) + ",'wdth' " + (width * 100));
            }
            return loadTypefaceFile("'wght' " + (width * 100));
        }
        return loadTypefaceFile("");
    }
}
