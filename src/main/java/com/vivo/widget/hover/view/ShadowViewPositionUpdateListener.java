/*
 * Per-frame listener for the shadow animation. On every frame it reads
 * HoverEffect.mCurrentPointerStyle to choose which named animated values to pull from the
 * animator.
 */
package com.vivo.widget.hover.view;

import android.animation.ValueAnimator;

import com.vivo.widget.hover.HoverEffect;

class ShadowViewPositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    ShadowViewPositionUpdateListener() {
        throw null;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Style 2 reads no values. Styles 3 and 4 read "arrow", and other styles read "positionX"
        // and "positionY". The animator must carry int values under those names for the casts to
        // succeed.
        switch (HoverEffect.mCurrentPointerStyle) {
            case 2: {
                throw null;
            }
            case 3:
            case 4: {
                final int alpha = (int) animator.getAnimatedValue("arrow");
                throw null;
            }
            default: {
                int x = (int) animator.getAnimatedValue("positionX");
                int y = (int) animator.getAnimatedValue("positionY");
                throw null;
            }
        }

    }
}
