/*
 * Ends the dismiss spring by cancelling the dialog, then restoring the shared layout params to
 * targetY and originalDimAmount. It does this whether or not the animation was canceled.
 */
package dialog;

import androidx.dynamicanimation.animation.DynamicAnimation;

final class SlideBackEndListener implements DynamicAnimation.OnAnimationEndListener {
    final DialogSlideHelper helper;

    SlideBackEndListener(DialogSlideHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // 动画结束时取消弹窗，并恢复窗口位置和背景暗度
        helper.dialog.cancel();
        if (helper.layoutParams != null) {
            helper.layoutParams.y = helper.targetY;
            helper.layoutParams.dimAmount = helper.originalDimAmount;

            helper.window.setAttributes(helper.layoutParams);
        }
    }
}
