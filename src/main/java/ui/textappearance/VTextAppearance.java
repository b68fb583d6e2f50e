/*
 * Holds text styling read once from a text appearance style resource and applies it to a
 * TextPaint. The constructor copies size, colors, style, typeface, font family, shadow and letter
 * spacing into fields. getFont resolves a typeface synchronously and marks it loaded.
 * loadTypefaceInto either uses a cached font resource, or applies a fallback typeface at once and
 * loads the resource asynchronously, finishing through TypefaceCallbackAdapter and
 * PaintTypefaceCallback. The fontLoaded flag and the typeface field are shared with
 * TypefaceCallbackAdapter, which sets both when an asynchronous load ends.
 */
package ui.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.vbadgedrawable.R;

import font.FontCallback;
import androidx.core.content.res.ResourcesCompat;

public final class VTextAppearance {
    /**
     * Once this is true, getFont returns the stored typeface without loading again.
     */
    boolean fontLoaded;
    private float textSize;
    private final int fontFamilyId;
    public final String fontFamily;
    public final float letterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    /**
     * Package-private so that TypefaceCallbackAdapter can store the loaded font here.
     */
    Typeface typeface;
    public final int typefaceStyle;
    private ColorStateList textColor;
    public final boolean hasLetterSpacing;

    public VTextAppearance(Context context, int textAppearanceResId) {
        this.fontLoaded = false;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(textAppearanceResId, R.styleable.VBadgeTextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(R.styleable.VBadgeTextAppearance_android_textSize, 0.0f);
        this.textColor = AttrColors.readColorStateList(context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_textColor);
        // When the attribute gives no color, the library's badge text color resource is used
        // instead.
        if (this.textColor == null) {
            this.textColor = context.getColorStateList(R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        AttrColors.readColorStateList(context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_textColorHint);
        AttrColors.readColorStateList(context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(R.styleable.VBadgeTextAppearance_android_textStyle, 0);
        // Defaults to 1, which resolveTypeface maps to sans serif.
        this.typefaceStyle = obtainStyledAttributes.getInt(R.styleable.VBadgeTextAppearance_android_typeface, 1);
        int fontFamilyIndex = R.styleable.VBadgeTextAppearance_android_fontFamily;
        obtainStyledAttributes.hasValue(fontFamilyIndex);
        // 0 when no font resource is referenced; loadTypefaceInto then skips the resource load and
        // treats the fallback typeface as final.
        this.fontFamilyId = obtainStyledAttributes.getResourceId(fontFamilyIndex, 0);
        this.fontFamily = obtainStyledAttributes.getString(fontFamilyIndex);
        obtainStyledAttributes.getBoolean(R.styleable.VBadgeTextAppearance_android_textAllCaps, false);
        this.shadowColor = AttrColors.readColorStateList(context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_shadowColor);
        this.shadowDx = obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowRadius, 0.0f);
        int letterSpacingIndex = R.styleable.VBadgeTextAppearance_android_letterSpacing;
        // Letter spacing is applied only when the attribute is present, so an absent value keeps
        // the paint's current spacing rather than forcing 0.
        this.hasLetterSpacing = obtainStyledAttributes.hasValue(letterSpacingIndex);
        this.letterSpacing = obtainStyledAttributes.getFloat(letterSpacingIndex, 0.0f);
        // The TypedArray is recycled only after every read above.
        obtainStyledAttributes.recycle();
    }

    /**
     * Fills typeface only while it is null: first from the font family name, then from the
     * typeface attribute (1 sans serif, 2 serif, 3 monospace, anything else default), each
     * combined with textStyle. Example: typefaceStyle 3 with textStyle 1 gives a bold monospace.
     */
    private void resolveTypeface() {
        Typeface tf;
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (this.typeface == null) {
            int style = this.typefaceStyle;
            if (style != 1) {
                tf = style != 2 ? style != 3 ? Typeface.DEFAULT : Typeface.MONOSPACE : Typeface.SERIF;
            } else {
                tf = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(tf, this.textStyle);
        }
    }

    public final Typeface getFont(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        // A restricted context skips the resource lookup and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                Typeface typeface = ResourcesCompat.getFont(context, this.fontFamilyId);
                // A null result is stored as is, leaving resolveTypeface to fill it in.
                this.typeface = typeface;
                if (typeface != null) {
                    this.typeface = Typeface.create(typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Missing or unsupported font resource: fall back to the attribute typeface below.
            } catch (Exception e) {
                VLogUtils.e("VTextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        // resolveTypeface acts only when typeface is still null, so a font loaded above is kept.
        resolveTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    public final void applyToPaint(Context context, TextPaint textPaint, FontCallback callback) {
        loadTypefaceInto(context, textPaint, callback);
        ColorStateList colorStateList = this.textColor;
        // Falls back to opaque black when no text color is set.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : 0xFF000000);
        // The shadow uses the color for the paint's drawable state, or 0, which is fully
        // transparent, when no shadow color was set.
        ColorStateList colorStateList2 = this.shadowColor;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorStateList2 != null ? colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public final void loadTypefaceInto(Context context, TextPaint textPaint, FontCallback callback) {
        Typeface typeface = null;
        // Fast path: when the font resource is already in the ResourcesCompat cache, getFont
        // returns it synchronously and the callback is never called.
        if ((this.fontFamilyId != 0 ? ResourcesCompat.getCachedFont(context, this.fontFamilyId) : null) != null) {
            applyTypefaceMetrics(textPaint, getFont(context));
            return;
        }
        // Otherwise a fallback typeface goes on the paint right away, so text can be drawn while
        // the real font loads.
        resolveTypeface();
        applyTypefaceMetrics(textPaint, this.typeface);
        PaintTypefaceCallback paintTypefaceCallback = new PaintTypefaceCallback(this, textPaint, callback);
        // The local typeface is null here, so with no font resource the else branch runs.
        if ((this.fontFamilyId != 0 ? ResourcesCompat.getCachedFont(context, this.fontFamilyId) : typeface) != null) {
            getFont(context);
        } else {
            resolveTypeface();
        }
        // With no font resource there is nothing to load, so the fallback counts as final.
        if (this.fontFamilyId == 0) {
            this.fontLoaded = true;
        }
        // When nothing is left to load, the caller is told synchronously, with true.
        if (this.fontLoaded) {
            paintTypefaceCallback.onFontApplied(this.typeface, true);
            return;
        }
        try {
            // TypefaceCallbackAdapter stores the styled font and marks this appearance loaded;
            // PaintTypefaceCallback then applies the font to this paint and notifies the caller.
            ResourcesCompat.getFont(context, this.fontFamilyId, new TypefaceCallbackAdapter(this, paintTypefaceCallback), null);
        } catch (Resources.NotFoundException unused) {
            this.fontLoaded = true;
            paintTypefaceCallback.onFontFailed(1);
        } catch (Exception e) {
            VLogUtils.e("VTextAppearance", "Error loading font " + this.fontFamily, e);
            this.fontLoaded = true;
            paintTypefaceCallback.onFontFailed(-3);
        }
    }

    public final void applyTypefaceMetrics(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Emulate the requested style bits the typeface itself lacks.
        int missingStyle = (~typeface.getStyle()) & this.textStyle;
        // Example: a bold typeface (style 1) with textStyle 3 gives missingStyle 2, so there is no
        // fake bold and the paint is skewed by -0.25 for italic.
        textPaint.setFakeBoldText((missingStyle & 1) != 0);
        textPaint.setTextSkewX((missingStyle & 2) != 0 ? -0.25f : 0.0f);
        // Size is set on every call, including calls made only to swap the typeface.
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
