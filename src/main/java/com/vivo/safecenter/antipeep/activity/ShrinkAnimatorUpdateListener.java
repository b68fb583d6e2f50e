/*
 * Drives the reminder card's close animation. As the animator's value falls from 1 to 0, the view
 * fades, shrinks about its centre to 85 percent, and collapses through a growing negative bottom
 * padding and a shrinking bottom margin. createAnimator captures the size and margin once, because
 * both change during the run.
 */
package com.vivo.safecenter.antipeep.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

final class ShrinkAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ObjectAnimator targetAnimator;
    final float height;
    final float width;
    final float bottomMargin;

    ShrinkAnimatorUpdateListener(ObjectAnimator targetAnimator, float height, float width, float bottomMargin) {
        this.targetAnimator = targetAnimator;
        this.height = height;
        this.width = width;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = (View) this.targetAnimator.getTarget();
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Scale maps the value linearly onto 0.85 to 1. At 0.5, scale is 0.925, alpha is 0.5,
        // bottom padding is minus half the height and the margin is halved.
        float f = (0.15f * floatValue) + 0.85f;
        view.setScaleX(f);
        view.setScaleY(f);
        view.setPivotY(this.height / 2.0f);
        view.setPivotX(this.width / 2.0f);
        view.setAlpha(floatValue);
        view.setPadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), -((int) ((1.0f - floatValue) * this.height)));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = (int) (this.bottomMargin * floatValue);
        view.setLayoutParams(layoutParams);
    }
}
