/*
 * Applies the same mapping as the hide update listener: alpha equals the animated value and scale
 * is 0.8 + 0.2 × value, so 0 gives 0.8 and 1 gives full size.
 */
package app.view;

import android.animation.ValueAnimator;

final class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final TipsPopupWindow target;

    ShowUpdateListener(TipsPopupWindow target){
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        target.parentView.setScaleX(0.8f + (float) animation.getAnimatedValue() * 0.2f);
        target.parentView.setScaleY(0.8f + (float) animation.getAnimatedValue() * 0.2f);
        target.parentView.setAlpha((float) animation.getAnimatedValue());
    }

}
