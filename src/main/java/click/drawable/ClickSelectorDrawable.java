/*
 * Paints a translucent rectangle across its bounds that fades in while the view is in an active
 * state and fades out when it leaves that state. onStateChange decides activation: on entry it
 * calls showPressEffect to fade in the current FadeEffect, and on exit it moves that effect into
 * pendingEffects to fade out. draw drops finished pending effects, then paints the rest and the
 * active one with one shared Paint. setPressColor sets the draw color and also the peak alpha that
 * each FadeEffect animates toward. Hiding the drawable or jumping to the current state ends every
 * animation at once.
 */
package click.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.R;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ClickSelectorDrawable extends LayerDrawable {
    private static final String TAG = "vclickdrawable_4.1.0.1";
    private static final boolean debugLog = VLogUtils.sIsDebugOn;
    private Paint fillPaint;
    private FadeEffect rippleEffect;
    /**
     * Effects that are fading out. The array is created lazily with room for 10 and kept compact:
     * live entries sit at indexes 0 to effectCount-1 and null follows them.
     */
    private ClickEffect[] pendingEffects;
    /**
     * Peak alpha (0 to 255) of the fade-in, taken from the pressed-state color in setPressColor.
     */
    private int pressAlpha = 0;
    /**
     * When true, the selected, state_active and activated states also make the overlay active.
     */
    private boolean allowSelectedState = true;
    /**
     * Result of the last activation test in onStateChange, so effects start or stop only when it
     * changes.
     */
    private boolean activeState = false;
    ColorStateList pressColor = ColorStateList.valueOf(0xfff2f2f2);
    private int effectCount = 0;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    private ColorStateList defaultColor;

    public ClickSelectorDrawable(Context context) {
        // LayerDrawable requires a layer array; here it holds a single empty ColorDrawable.
        super(new Drawable[]{ new ColorDrawable() });
        ColorStateList color = ColorStateList.valueOf(VResUtils.getColor(context, R.color.torviria_vclickdrawable_background_rom13_5));
        if (color == null) {
            throw new IllegalArgumentException(
                    "VivoListViewSelectorDrawable requires a non-null color");
        } else {
            defaultColor = color;
        }
        // defaultColor must already be set here, because the callbacks in applySystemColor may
        // pass it to setPressColor.
        applySystemColor(context);
        VLogUtils.d(TAG, TAG);
    }

    private void showPressEffect() {
        // With 10 fade-outs pending, no new effect is made. rippleEffect then stays null, so
        // onStateChange never appends an 11th entry to the 10-slot array.
        if (this.effectCount >= 10) {
            return;
        }
        // An effect that is still active is reused, so a repeated call restarts its fade-in
        // instead of adding a second effect.
        if (this.rippleEffect == null) {
            this.rippleEffect = new FadeEffect(this);
        }
        this.rippleEffect.owner.invalidateEffect();
        this.rippleEffect.fadeIn();
    }

    public final int getPressAlpha() {
        return this.pressAlpha;
    }

    final void invalidateEffect() {
        super.invalidateSelf();
    }

    public final void setPressColor(ColorStateList color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        pressColor = color;
        // The alpha comes from the pressed-state color, falling back to the default color. For
        // example, 0x80FF0000 gives a pressAlpha of 128.
        int pressedColor = color.getColorForState(new int[]{ android.R.attr.state_pressed },
                color.getDefaultColor());
        this.pressAlpha = Color.alpha(pressedColor);
        if (debugLog) {
            StringBuilder builder = new StringBuilder("pressColor:");
            androidx.activity.SharedHelpers.appendValueThenText(pressedColor, builder, "  mPressAlpha:");
            VLogUtils.d(TAG, builder.append(pressAlpha).append(" this:").append(this).toString());
        }
        super.invalidateSelf();
    }

    public final void draw(Canvas canvas) {
        // Finished effects are compacted in place and keep their order. For example, [A finished,
        // B, C finished] with count 3 becomes [B, null, null] with count 1.
        ClickEffect[] effects = this.pendingEffects;
        int count = this.effectCount;

        // Remove finished effects from array.
        int remaining = 0;
        for (int i = 0; i < count; i++) {
            final ClickEffect effect = effects[i];
            if (!effect.finished) {
                effects[remaining++] = effect;
            }
        }
        // Clear remaining entries in array.
        for (int i = remaining; i < count; i++) {
            effects[i] = null;
        }
        this.effectCount = count = remaining;


        // Nothing is drawn when there is no active effect and nothing left pending.
        if (this.rippleEffect == null && count <= 0){
            return;
        }
        if (this.fillPaint == null) {
            final Paint p = new Paint();
            this.fillPaint = p;
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
        }
        // The color follows the current state and falls back to 0xfff2f2f2 when no entry matches.
        // Each effect then overwrites only the paint alpha, so just the RGB part of this color
        // shows.
        int drawColor = pressColor.getColorForState(this.getState(), 0xfff2f2f2);
        final Paint p = this.fillPaint;
        p.setColor(drawColor);
        // Pending fade-outs are drawn first, so the active effect is painted on top of them.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                effects[i].draw(canvas, p);
            }
        }
        if (this.rippleEffect != null) {
            this.rippleEffect.draw(canvas, p);
        }
    }

    /**
     * Every callback goes through setPressColor, so pressAlpha stays in step with the chosen
     * color. VThemeIconUtils decides which callback runs.
     */
    public final void applySystemColor(Context context) {
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float cornerRadius) {
                setPressColor(defaultColor);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                ColorStateList color = ColorStateList.valueOf(systemColor[6]);
                setPressColor(color);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                ColorStateList color = ColorStateList.valueOf(systemColor[12]);
                setPressColor(color);
            }

            @Override
            public void setViewDefaultColor() {
                // When a global theme applies, the themed color list is used; otherwise
                // defaultColor is used.
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    ColorStateList colorList = VResUtils.getColorStateList(context, VGlobalThemeUtils.getGlobalIdentifier(
                            context, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_color_list_selector_background"));
                    setPressColor(colorList);
                } else {
                    setPressColor(defaultColor);
                }
            }
        });
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void getOutline(Outline outline) {
        outline.setRect(this.getBounds());
        // Converts the 0 to 255 alpha into the 0 to 1 range of Outline. For example, 128 gives
        // about 0.502.
        outline.setAlpha((float)this.getAlpha() / 255.0f);
    }

    public final void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {

        // Attributes are read through the theme when one is given, otherwise straight from the
        // resources. The array is read after super.inflate and recycled at the end.
        final TypedArray a = theme != null ? theme.obtainStyledAttributes(
                attrs, R.styleable.ColorDrawable, 0, 0)
                :
                r.obtainAttributes(attrs, R.styleable.ColorDrawable);

        // Stack padding mode is set before the layers are inflated.
        super.setPaddingMode(LayerDrawable.PADDING_MODE_STACK);
        super.inflate(r, parser, attrs, theme);

        // Assigned directly rather than through setPressColor. The draw color changes, but
        // pressAlpha keeps the value from the last setPressColor call.
        ColorStateList pcs = a.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (pcs != null) {
            this.pressColor = pcs;
        }
        a.recycle();
    }

    public final void invalidateSelf() {
        super.invalidateSelf();
    }

    /**
     * Returning true makes sure onStateChange receives every state change.
     */
    public final boolean isStateful() {
        return true;
    }

    public final void jumpToCurrentState() {
        super.jumpToCurrentState();
        // Ending the active effect's animators snaps its alpha to the end value of the fade-in.
        // The effect stays active afterwards.
        if (this.rippleEffect != null) {
            this.rippleEffect.reset();
        }
        final int count = this.effectCount;

        ClickEffect[] effects = this.pendingEffects;
        // Ending each pending fade-out snaps its alpha to zero, and then the pending list is
        // emptied.
        for (int i = 0; i < count; i++) {
            effects[i].reset();
        }
        // pendingEffects stays null until the first fade-out.
        if(effects != null) {
            Arrays.fill(effects, 0, count, null);
        }
        this.effectCount = 0;
        ((Drawable)this).invalidateSelf();
    }

    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (this.rippleEffect != null) {
            this.rippleEffect.owner.invalidateEffect();
        }
        final int count = this.effectCount;
        // Only FadeEffect instances are ever stored in pendingEffects, so this cast holds.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ((FadeEffect) this.pendingEffects[i]).owner.invalidateEffect();
            }
        }
        super.invalidateSelf();
    }

    protected final boolean onStateChange(int[] states) {
        boolean enabled = false, focused = false, pressed = false, hovered = false,
                selected = false, activated = false, shouldActive = false;
        // state_active is treated the same as selected.
        for (final int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = true;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (debugLog) {
            VLogUtils.d(TAG, "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered
                    + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor.getColorForState(this.getState(), 0xfff2f2f2)));
        }
        // Active means enabled and at least one of these: pressed, hovered, or selected/activated
        // while allowSelectedState is true. For example, enabled plus pressed is active, and
        // enabled alone is not.
        shouldActive = (enabled && pressed) || (enabled && hovered) || (enabled && selected && this.allowSelectedState)
                || (enabled && activated && this.allowSelectedState);
        if (this.activeState != shouldActive) {
            this.activeState = shouldActive;
            if (shouldActive) {
                this.showPressEffect();
            } else if (this.rippleEffect != null) {
                // On deactivation the active effect is handed to the pending list to fade out, and
                // rippleEffect is cleared so the next activation creates a new effect.
                if (this.pendingEffects == null) {
                    this.pendingEffects = new ClickEffect[10];
                }
                pendingEffects[effectCount++] = this.rippleEffect;
                this.rippleEffect.fadeOut();
                this.rippleEffect = null;
            }
        }

        return super.onStateChange(states);
    }

    public final void setAlpha(int alpha) { }

    public final void setColorFilter(ColorFilter colorFilter) {
        // The paint is created lazily; make sure it exists before applying the filter
        if (this.fillPaint == null) {
            final Paint p = new Paint();
            this.fillPaint = p;
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
        }
        // Set on the shared paint, so the filter applies to every effect drawn with it.
        this.fillPaint.setColorFilter(colorFilter);
        super.invalidateSelf();
    }

    public final boolean setDrawableByLayerId(int id, Drawable drawable) {
        return super.setDrawableByLayerId(id, drawable);
    }

    public final void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    public final boolean setVisible(boolean visible, boolean restart) {
        final boolean changed = super.setVisible(visible, restart);
        // Hiding ends and discards all effects, both active and pending, so nothing keeps
        // animating while invisible.
        if (!visible) {
            if (this.rippleEffect != null) {
                this.rippleEffect.reset();
                this.rippleEffect = null;
                // activeState is cleared together with the active effect, so the next activating
                // state change starts a fresh fade-in.
                this.activeState = false;
            }
            final int count = this.effectCount;
            ClickEffect[] effects = this.pendingEffects;
            for (int i = 0; i < count; i++) {
                effects[i].reset();
            }
            if(effects != null) {
                Arrays.fill(effects, 0, count, null);
            }
            this.effectCount = 0;
            super.invalidateSelf();
        } else if (changed) {
            // On becoming visible again while still active, a fade-in is restarted.
            // jumpToCurrentState then snaps it straight to full press alpha.
            if (this.activeState) {
                this.showPressEffect();
            }
            this.jumpToCurrentState();
        }
        return changed;
    }
}
