/*
 * Shows clickable text spans in a theme or system color and fades the touched span on press, then
 * restores it on release. The constructor installs LinkMovementMethod so span clicks still fire,
 * then colors every ClickableSpan range. On a down, onTouchEvent finds the ClickableSpan under the
 * finger and stores it, and the following up or cancel reuses that span. Two ValueAnimators drive
 * an "alpha" value: 1.0 to 0.3 over 200 ms on press, and back to 1.0 over 250 ms on release. Their
 * listeners write recolored spans through the package-private highlightSpan and spanColor fields.
 */
package com.torviria.widget.about;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class ClickableSpanTextView extends TextView {
    /**
     * Set by the first event outside the bounds, so only one copy is forwarded per excursion. The
     * next event inside clears it.
     */
    private boolean touchOutside;
    /**
     * Spans found at the last handled down. Up and cancel act on its first element.
     */
    private ClickableSpan[] clickableSpans;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    /**
     * Package-private so the animator listeners can replace it on every frame.
     */
    ForegroundColorSpan highlightSpan;
    final PathInterpolator pressInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
    final PathInterpolator releaseInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);

    private boolean followSystemColor = true;
    /**
     * Base color whose alpha applyAlpha scales. The getSystemColor callbacks also write it.
     */
    int spanColor;

    /**
     * Fallback restored when the system-color callback reports the default case. It starts as the
     * theme main color.
     */
    private int defaultColor;

    public ClickableSpanTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight means the selection LinkMovementMethod makes on touch shows no
        // background, so the alpha fade is the visible press feedback.
        setHighlightColor(Color.TRANSPARENT);
        int themeMainColor = VThemeIconUtils.getThemeMainColor(getContext());
        defaultColor = themeMainColor;
        spanColor = themeMainColor;
        setSpanColor(themeMainColor);
    }

    /**
     * Keeps the RGB bits of color and multiplies its alpha by the factor, truncating the result.
     * Example: 0xFF3366CC with 0.3 gives alpha 76 (0x4C), so the result is 0x4C3366CC. Callers
     * pass factors from 0.3 to 1.0.
     */
    static int applyAlpha(ClickableSpanTextView clickableSpanTextView, int color, float any) {
        return color & 0xFFFFFF | (int) (any * Color.alpha(color)) << 24;
    }

    /**
     * Following the system color requires both the global setting and this view's flag. Day mode
     * takes colors[2]. Night mode takes colors[3] when isBlackSystemColor holds and colors[2]
     * otherwise. Older systems take the system primary color, and the default case takes
     * defaultColor. The result is whatever spanColor holds when setSystemColorOS4 returns.
     */
    private int getSystemColor() {
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && followSystemColor,
                new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public final void setSystemColorByDayModeRom14(int[] colors) {
                spanColor = colors[2];
            }

            @Override
            public final void setSystemColorNightModeRom14(int[] colors) {
                spanColor = VThemeIconUtils.isBlackSystemColor(colors) ? colors[3] : colors[2];
            }

            @Override
            public final void setSystemColorRom13AndLess(float value) {
                spanColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public final void setViewDefaultColor() {
                spanColor = defaultColor;
            }
        });
        return spanColor;
    }

    /**
     * Only points strictly inside count, so a coordinate equal to 0 or to the width or height is
     * outside. Example: with width 300, x = 300 is outside. The first outside event sends one copy
     * with action 3 to the superclass. That event and every later outside event return false until
     * one lands inside again.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        if (((event.getX() <= 0.0f || event.getX() >= ((float) width)) ? 0 : 1) == 0 || ((event.getY() <= 0.0f || event.getY() >= ((float) height)) ? 0 : 1) == 0) {
            if (!touchOutside) {
                MotionEvent obtain = MotionEvent.obtain(event);
                obtain.setAction(3);
                super.dispatchTouchEvent(obtain);
                touchOutside = true;
            }
            return false;
        }
        touchOutside = false;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so LinkMovementMethod still dispatches clicks. The span
        // animation below is layered on top.
        boolean onTouchEvent = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return onTouchEvent;
        }
        Spannable spannable = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll, then maps it to a line and a character offset.
            int totalPaddingLeft = x - getTotalPaddingLeft();
            int totalPaddingTop = y - getTotalPaddingTop();
            int scrollX = getScrollX() + totalPaddingLeft;
            int scrollY = getScrollY() + totalPaddingTop;
            Layout layout = getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, (float) scrollX);
            // A touch past the end of the last line maps to the text length both at x and one text
            // size to the left. Such a down is ignored and leaves clickableSpans unchanged.
            // Example: with 20 characters and a touch far right of the end, both lookups give 20.
            if (offsetForHorizontal >= getText().length() && offsetForHorizontal == layout.getOffsetForHorizontal(lineForVertical, ((float) scrollX) - getTextSize())) {
                return onTouchEvent;
            }
            clickableSpans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            VLogUtils.d("vabout_4.1.0.2", "OffsetForHorizontal off=" + offsetForHorizontal);
        }
        // Move and other actions get no animation; only down, up and cancel reach the span logic.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return onTouchEvent;
        }
        ClickableSpan[] clickableSpanArr = clickableSpans;
        if (clickableSpanArr != null && clickableSpanArr.length > 0) {
            ClickableSpan clickableSpan = clickableSpanArr[0];
            int spanStart = spannable.getSpanStart(clickableSpan);
            int spanEnd = spannable.getSpanEnd(clickableSpan);
            // getSpanStart and getSpanEnd return -1 for a span that is no longer attached, so such
            // a span is skipped.
            if (spanStart < 0 || spanEnd < 0 || spanEnd < spanStart) {
                return onTouchEvent;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                float alpha = 1.0f;
                // Starts at 30% alpha; the press listener overwrites it on each frame.
                highlightSpan = new ForegroundColorSpan(applyAlpha(this, spanColor, 0.3f));
                // The first press uses one listener class and later presses use a second.
                // removeAllUpdateListeners leaves exactly one listener, bound to the current span
                // range.
                if (pressAnimator == null) {
                    pressAnimator = new ValueAnimator();
                    pressAnimator.setDuration(200L);
                    pressAnimator.setInterpolator(this.pressInterpolator);
                    pressAnimator.removeAllUpdateListeners();
                    pressAnimator.addUpdateListener(new CenterButtonWidthSyncListener(this, spannable, spanStart, spanEnd));
                } else {
                    pressAnimator.removeAllUpdateListeners();
                    pressAnimator.addUpdateListener(new PressSpanColorListener(this, spannable, spanStart, spanEnd));
                }
                // Starting from the release animation's current alpha avoids a jump. Example: if a
                // down arrives while release is at 0.6, press runs from 0.6 to 0.3; otherwise it
                // runs from 1.0 to 0.3.
                if (releaseAnimator != null && releaseAnimator.isRunning()) {
                    alpha = (Float) releaseAnimator.getAnimatedValue("alpha");
                    releaseAnimator.cancel();
                }
                pressAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", alpha, 0.3f));
                pressAnimator.start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                highlightSpan = new ForegroundColorSpan(spanColor);
                if (releaseAnimator == null) {
                    releaseAnimator = new ValueAnimator();
                    releaseAnimator.setDuration(250L);
                    releaseAnimator.setInterpolator(this.releaseInterpolator);
                    releaseAnimator.removeAllUpdateListeners();
                    releaseAnimator.addUpdateListener(new SpanColorUpdateListener(this, spannable, spanStart, spanEnd));
                } else {
                    releaseAnimator.removeAllUpdateListeners();
                    releaseAnimator.addUpdateListener(new SpanColorUpdateListenerAlt(this, spannable, spanStart, spanEnd));
                }
                // Mirrors the press case. The release starts from the press's current alpha if
                // that animation is still running, otherwise from 0.3, and ends at 1.0.
                float alpha2 = 0.3f;
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    alpha2 = (Float) pressAnimator.getAnimatedValue("alpha");
                    pressAnimator.cancel();
                }
                releaseAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", alpha2, 1.0f));
                releaseAnimator.start();
            }
        }
        ClickableSpan[] clickableSpanArr2 = clickableSpans;
        // Returns true whenever a span was found at the last down, and false otherwise, whatever
        // the superclass returned.
        return ! (clickableSpanArr2 == null || clickableSpanArr2.length == 0);
    }

    @Override
    protected final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Every visibility change re-resolves the color and reapplies it, so a changed
        // followSystemColor or defaultColor takes effect here.
        setSpanColor(getSystemColor());
    }

    /**
     * Only stored; it takes effect when getSystemColor reaches its default case.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * Adds a new ForegroundColorSpan over each ClickableSpan range. The cast needs getText() to be
     * a SpannableString, or a ClassCastException follows. With no clickable spans, only the fields
     * change.
     */
    public void setSpanColor(int i) {
        spanColor = i;
        highlightSpan = new ForegroundColorSpan(i);
        SpannableString spannableString = (SpannableString) getText();
        int length = spannableString.length();
        ClickableSpan[] clickableSpanArr = spannableString.getSpans(0, length, ClickableSpan.class);
        for (ClickableSpan clickableSpan : clickableSpanArr) {
            spannableString.setSpan(new ForegroundColorSpan(i), spannableString.getSpanStart(clickableSpan), spannableString.getSpanEnd(clickableSpan), 18);
        }
    }
}
