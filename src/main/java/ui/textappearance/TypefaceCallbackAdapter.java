package ui.textappearance;

import android.graphics.Typeface;

import font.FontCallback;
import androidx.core.content.res.ResourcesCompat;

/**
 * Routes ResourcesCompat font results back into the owning appearance and marks it loaded before forwarding.
 * Later getFont calls then return the stored typeface without loading again.
 */
final class TypefaceCallbackAdapter extends ResourcesCompat.FontCallback {
    final FontCallback callback;
    final VTextAppearance owner;

    TypefaceCallbackAdapter(VTextAppearance vTextAppearance, FontCallback callback) {
        this.owner = vTextAppearance;
        this.callback = callback;
    }

    /**
     * A failure also sets fontLoaded, so getFont stops retrying and keeps the fallback typeface
     * resolved earlier.
     */
    @Override
    public final void onFontRetrievalFailed(int reason) {
        VTextAppearance vTextAppearance = this.owner;
        vTextAppearance.fontLoaded = true;
        FontCallback fontCallback = this.callback;
        fontCallback.onFontFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        VTextAppearance vTextAppearance = this.owner;
        // The retrieved font is restyled with textStyle and reported as asynchronous (false).
        vTextAppearance.typeface = Typeface.create(typeface, vTextAppearance.textStyle);
        vTextAppearance.fontLoaded = true;
        FontCallback fontCallback = this.callback;
        fontCallback.onFontApplied(vTextAppearance.typeface, false);
    }
}
