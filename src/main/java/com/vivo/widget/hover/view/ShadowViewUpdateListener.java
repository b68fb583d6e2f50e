/*
 * Per-frame listener for the shadow animation that picks animated values by the current global
 * pointer style. In the default case it reads only "positionX".
 */
package com.vivo.widget.hover.view;

import android.animation.ValueAnimator;

import com.vivo.widget.hover.HoverEffect;

class ShadowViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    ShadowViewUpdateListener() {
        throw null;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The style is read on each frame, so a style change mid-animation switches branches.
        // Styles 3 and 4 need an int "arrow" value.
        switch (HoverEffect.mCurrentPointerStyle) {
            case 2: {
                throw null;
            }
            case 3:
            case 4: {
                final int alpha = (int) animation.getAnimatedValue("arrow");
                throw null;
            }
            default: {
                int x = (int) animation.getAnimatedValue("positionX");
                throw null;
            }
        }

    }
}
