/*
 * Per-frame collapse step for a view driven by an ObjectAnimator whose value runs from 1 down to
 * 0: each frame scales, fades and shrinks the view around its centre, then removes it from layout
 * on the last frame.
 */
package com.vivo.safecenter.isolation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

final class CollapseAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ObjectAnimator animator;
    final float height;
    final float width;
    final float bottom;

    CollapseAnimationUpdateListener(ObjectAnimator objectAnimator, float height, float width, float bottom) {
        this.animator = objectAnimator;
        this.height = height;
        this.width = width;
        this.bottom = bottom;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        View v = (View) this.animator.getTarget();
        float ratio = ((Float) animation.getAnimatedValue()).floatValue();
        // Maps the value range 1..0 onto a scale of 1..0.85; a value of 0.5 gives 0.925.
        float scale = (0.15f * ratio) + 0.85f;
        v.setScaleX(scale);
        v.setScaleY(scale);
        v.setPivotY(this.height / 2.0f);
        v.setPivotX(this.width / 2.0f);
        v.setAlpha(ratio);
        // Negative bottom padding pulls the content up as the value falls: a height of 200 at
        // value 0.5 gives padding -100.
        v.setPadding(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), -(int) ((1.0f - ratio) * this.height));
        // The view's parent must be a LinearLayout or this cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.bottomMargin = (int) (this.bottom * ratio);
        v.setLayoutParams(params);
        // Only an exact 0, the end value of the animation, sets GONE.
        if (ratio == 0.0f) {
            v.setVisibility(View.GONE);
        }
    }
}
