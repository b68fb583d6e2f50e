/*
 * Recolors one text range of a ClickableSpanTextView on each animator frame. It reads the frame's
 * "alpha" value, blends it into the view's spanColor through applyAlpha, and sets a new foreground
 * span over start to end.
 */
package com.torviria.widget.about;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

final class SpanColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClickableSpanTextView view;
    final Spannable spannable;
    final int start;
    final int end;

    SpanColorUpdateListener(ClickableSpanTextView view, Spannable spannable, int start, int end) {
        this.view = view;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ClickableSpanTextView view = this.view;
        // The animator must supply a Float property named "alpha" for this cast and lookup to
        // succeed.
        int color = ClickableSpanTextView.applyAlpha(view, view.spanColor, (Float) animation.getAnimatedValue("alpha"));
        // A new span is stored on the view each frame, so view.highlightSpan holds the one applied
        // in the latest frame.
        view.highlightSpan = new ForegroundColorSpan(color);
        // Text inserted at either edge of the range also takes the color.
        spannable.setSpan(view.highlightSpan, this.start, this.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
