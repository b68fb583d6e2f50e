/*
 * Maps each animated value of the hide animator onto the popup's parent view: alpha equals the
 * value and scale is 0.8 + 0.2 × value. For example, 0.5 gives scale 0.9.
 */
package app.view;

import android.animation.ValueAnimator;

final class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final TipsPopupWindow target;

    HideUpdateListener(TipsPopupWindow target){
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float, or the cast fails.
        target.parentView.setScaleX(0.8f + (float) animation.getAnimatedValue() * 0.2f);
        target.parentView.setScaleY(0.8f + (float) animation.getAnimatedValue() * 0.2f);
        target.parentView.setAlpha((float) animation.getAnimatedValue());
    }

}
