/*
 * Does the same per-frame recoloring as SpanColorUpdateListener. It takes the animator's "alpha"
 * value, blends it into the view's spanColor through applyAlpha, stores a new ForegroundColorSpan
 * on the view, and sets that span over start to end of the held Spannable.
 */
package com.torviria.widget.about;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

final class SpanColorUpdateListenerAlt implements ValueAnimator.AnimatorUpdateListener {
    final ClickableSpanTextView view;
    final Spannable spannable;
    final int start;
    final int end;

    SpanColorUpdateListenerAlt(ClickableSpanTextView view, Spannable spannable, int start, int end) {
        this.view = view;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ClickableSpanTextView view = this.view;
        // The "alpha" property must be present on the animator with Float values.
        int color = ClickableSpanTextView.applyAlpha(view, view.spanColor, (Float) animation.getAnimatedValue("alpha"));
        ClickableSpanTextView clickableSpanTextView = this.view;
        // Replacing the field each frame leaves only the newest span reachable through the view.
        clickableSpanTextView.highlightSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan highlightSpan = clickableSpanTextView.highlightSpan;
        // The span set here is the same object kept in view.highlightSpan.
        spannable.setSpan(highlightSpan, this.start, this.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
