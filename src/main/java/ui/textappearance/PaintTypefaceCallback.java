/*
 * Wraps a caller's FontCallback for one TextPaint. When a font arrives, it first has the owning
 * appearance apply the typeface, style, size and spacing to that paint, then forwards the font.
 * Failures are forwarded unchanged.
 */
package ui.textappearance;

import android.graphics.Typeface;
import android.text.TextPaint;

import font.FontCallback;

final class PaintTypefaceCallback extends FontCallback {
    final FontCallback callback;
    final TextPaint paint;
    final VTextAppearance owner;

    PaintTypefaceCallback(VTextAppearance vTextAppearance, TextPaint textPaint, FontCallback callback) {
        this.owner = vTextAppearance;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void onFontFailed(int reason) {
        this.callback.onFontFailed(reason);
    }

    @Override
    public final void onFontApplied(Typeface typeface, boolean synchronous) {
        this.owner.applyTypefaceMetrics(this.paint, typeface);
        this.callback.onFontApplied(typeface, synchronous);
    }
}
