/*
 * Stand-in for the vendor UI library's text helper of drawables that draw text (named
 * text.TextDrawableHelper by its caller): holds the text paint, applies a text appearance to it and
 * caches the measured text width.
 */
package text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import font.FontCallback;
import ui.textappearance.VTextAppearance;

public class TextDrawableHelper {
    /** The drawable that draws the text. */
    public interface Callback {
        /** The text's look or size changed (for example a font arrived). */
        void onTextStateChanged();

        boolean onStateChange(int[] state);
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final WeakReference<Callback> callback;
    private final FontCallback fontCallback = new FontCallback() {
        @Override
        public void onFontApplied(Typeface typeface, boolean synchronous) {
            if (!synchronous) {
                textWidthDirty = true;
                notifyChanged();
            }
        }

        @Override
        public void onFontFailed(int reason) {
            textWidthDirty = true;
            notifyChanged();
        }
    };
    private VTextAppearance textAppearance;
    private float textWidth;
    private boolean textWidthDirty = true;

    public TextDrawableHelper(Callback callback) {
        this.callback = new WeakReference<>(callback);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public VTextAppearance getTextAppearance() {
        return textAppearance;
    }

    /** Applies {@code appearance} (typeface, colour, shadow) to the text paint. */
    public void setTextAppearance(VTextAppearance appearance, Context context) {
        if (textAppearance == appearance) {
            return;
        }
        textAppearance = appearance;
        if (appearance != null) {
            appearance.applyToPaint(context, textPaint, fontCallback);
        }
        textWidthDirty = true;
        notifyChanged();
    }

    public void markTextWidthDirty() {
        textWidthDirty = true;
    }

    /** The width of {@code text} in the text paint; measured again only after the width was marked dirty. */
    public float measureTextWidth(String text) {
        if (textWidthDirty) {
            textWidth = text == null ? 0.0f : textPaint.measureText(text, 0, text.length());
            textWidthDirty = false;
        }
        return textWidth;
    }

    private void notifyChanged() {
        Callback target = callback.get();
        if (target != null) {
            target.onTextStateChanged();
        }
    }
}
