/*
 * Applies each dismiss-spring value to the window's y, and fades dim linearly from startDim at
 * startY to 0 at endY.
 */
package dialog;

import androidx.dynamicanimation.animation.DynamicAnimation;

final class SlideBackUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final DialogSlideHelper helper;
    final float startDim;
    final int startY;
    final int endY;

    SlideBackUpdateListener(DialogSlideHelper helper, float startDim, int startY, int endY) {
        this.helper = helper;
        this.startDim = startDim;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        float endDim = 0.0f;
        // E.g. startY 0, endY -1200, startDim 0.6 and value -600 give 0.6 - 360 / 1200 = 0.3.
        float currentDim = startDim - ((startY - value) * (startDim - endDim)) / (startY - endY);
        if (helper.layoutParams != null) {
            helper.layoutParams.y = (int) value;
            helper.layoutParams.dimAmount = currentDim;
            helper.window.setAttributes(helper.layoutParams);
        }
    }
}
