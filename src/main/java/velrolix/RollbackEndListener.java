/*
 * Animator listener that WaterSlider attaches to rollbackAnimY. When that animator ends, it
 * finishes the slide only if every fling, rebound and rollback has stopped and canAnimate is still
 * set.
 */
package velrolix;

import android.animation.Animator;

final class RollbackEndListener implements Animator.AnimatorListener {

    final WaterSlider slider;

    RollbackEndListener(WaterSlider w) {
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
