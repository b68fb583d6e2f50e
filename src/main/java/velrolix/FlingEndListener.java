/*
 * Animator listener that WaterSlider attaches to rollbackAnimX. When that animator ends, it
 * finishes the slide only if isIdle reports nothing running and canAnimate is still set.
 */
package velrolix;

import android.animation.Animator;

final class FlingEndListener implements Animator.AnimatorListener {

    final WaterSlider slider;

    FlingEndListener(WaterSlider w) {
        this.slider = w;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        if(slider.isIdle()) {
            if(slider.canAnimate) {
                slider.finishAnimation();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
