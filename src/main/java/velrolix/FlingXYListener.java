/*
 * Routes every fling frame to WaterSlider: mode 0 to onXFlingUpdate and any other mode to
 * onYFlingUpdate. It passes the fling's current value and velocity, so the slider can move the
 * view and catch an edge hit on that frame.
 */
package velrolix;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class FlingXYListener implements DynamicAnimation.OnAnimationUpdateListener {

    public final int mode;
    public final WaterSlider slider;

    public FlingXYListener(WaterSlider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        switch (mode) {
            case 0:
                WaterSlider.onXFlingUpdate(slider, animation, value, velocity);
                break;
            default:
                WaterSlider.onYFlingUpdate(slider, animation, value, velocity);
                break;
        }
    }
}
