/*
 * Locale and unit helpers: a set of complex-script locale tags and a density-based conversion from
 * dp to pixels.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashSet;

public final class LocaleUtils {

    public static final int TYPE_NONE = Typeface.NORMAL;

    private static HashSet<String> complexScriptLocales = new HashSet<>(7);

    static {
        complexScriptLocales.add("ne_NP");// Dvanagari
        complexScriptLocales.add("ar_EG");// Arabic
        complexScriptLocales.add("as_IN");// Bengali-Assamese
        complexScriptLocales.add("bn_BD");// bangladesh
        complexScriptLocales.add("mr_IN");
        complexScriptLocales.add("my_MM");//Myanmar (Burmese)
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }
}
