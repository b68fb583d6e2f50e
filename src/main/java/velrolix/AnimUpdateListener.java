/*
 * Turns each frame of a ValueAnimator into a slider position. Mode 0 writes the value to windowX
 * of a WaterSlider, mode 1 writes it to windowY, and any other mode writes windowX of any
 * BaseSlider. Each value gets 0.5 added and is truncated, then the full position goes out through
 * dispatchPosition.
 */
package velrolix;

import android.animation.ValueAnimator;

public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final BaseSlider slider;

    public AnimUpdateListener(BaseSlider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: {
                WaterSlider bs = (WaterSlider) slider;
                // The cast needs an animator fed with float values. Modes 0 and 1 also need the
                // slider to be a WaterSlider.
                float value = (float) animation.getAnimatedValue();
                bs.windowX = (int)(value + 0.5f);
                bs.dispatchPosition(bs.windowX, bs.windowY, 1);
                break;
            }
            case 1: {
                WaterSlider bs = (WaterSlider) slider;
                float value = (float) animation.getAnimatedValue();
                bs.windowY = (int)(value + 0.5f);
                bs.dispatchPosition(bs.windowX, bs.windowY, 1);
                break;
            }
            default: {
                float value = (float) animation.getAnimatedValue();
                slider.windowX = (int)(value + 0.5f);
                slider.dispatchPosition(slider.windowX, slider.windowY, 2);
                break;
            }
        }
    }
}
