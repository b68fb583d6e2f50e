package font;

import android.graphics.Typeface;

/**
 * Hears the outcome of applying a text appearance's font.
 */
public abstract class FontCallback {
    /**
     * @param synchronous true when the typeface was at hand at once, false when it arrived later
     */
    public abstract void onFontApplied(Typeface typeface, boolean synchronous);

    /** @param reason the font request's failure code */
    public abstract void onFontFailed(int reason);
}
