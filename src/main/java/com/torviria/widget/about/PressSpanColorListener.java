/*
 * Recolors the captured span range on each frame in the same way as the first-press listener. It
 * scales spanColor's alpha by the animator's "alpha" value through applyAlpha and publishes the
 * span as highlightSpan. ClickableSpanTextView installs it whenever it reuses an existing press
 * animator.
 */
package com.torviria.widget.about;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

final class PressSpanColorListener implements ValueAnimator.AnimatorUpdateListener {
    final ClickableSpanTextView view;
    final Spannable spannable;
    final int start;
    final int end;

    PressSpanColorListener(ClickableSpanTextView clickableSpanTextView, Spannable spannable, int spanStart, int spanEnd) {
        this.view = clickableSpanTextView;
        this.spannable = spannable;
        this.start = spanStart;
        this.end = spanEnd;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.highlightSpan = new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(this.view, this.view.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue()));
        this.spannable.setSpan(this.view.highlightSpan, this.start, this.end, 18);
    }
}
