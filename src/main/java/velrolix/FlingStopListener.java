/*
 * End listener for the two fling animations, mode 0 for X and any other mode for Y. Both modes act
 * alike. A cancelled fling does nothing, since an edge hit cancels it and the rebound scroller's
 * stop callback finishes instead. A fling that stops by itself finishes the slide once the slider
 * is idle and canAnimate is set.
 */
package velrolix;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class FlingStopListener implements DynamicAnimation.OnAnimationEndListener {

    public final int mode;
    public final WaterSlider slider;

    public FlingStopListener(WaterSlider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        switch (mode) {
            case 0: {
                WaterSlider s = slider;
                if(!canceled) {
                    if(s.isIdle()) {
                        if(s.canAnimate) {
                            s.finishAnimation();
                        }
                    }
                }
                break;
            }
            default: {
                WaterSlider s = slider;
                if(!canceled) {
                    if(s.isIdle()) {
                        if(s.canAnimate) {
                            s.finishAnimation();
                        }
                    }
                }
                break;
            }
        }
    }
}
