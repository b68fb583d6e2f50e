/*
 * Drives hover feedback for a TargetView with property animations: dimming, scaling, moving to the
 * target and restoring, plus direct translation while the pointer moves. Every animation runs 217
 * ms through one shared curve, and every method does nothing for a null target. Start values come
 * from the view's current translation but from the target's recorded scale, dim and alpha values.
 * animateScaleBack and animateRestore run the forward scale and dim animations in reverse.
 */
package miravia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.HoverListener;
import com.vivo.widget.hover.view.TargetView;

public final class HoverAnimator extends HoverListener {

    /**
     * Cubic curve through (0.25, 0.45) and (0.3, 1), shared by all five animations; it starts fast
     * and settles gently at the end.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    @Override
    public void animateDim(TargetView targetView) {
        if (targetView == null) {
            return;
        }
        View view = targetView.getView();
        AnimatorSet animSetXY = new AnimatorSet();

        // Scales from 1 to the target's scale, for example 1.0 to 1.1 when getScale returns 1.1,
        // while alpha fades from the initial alpha to the dim amount.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, targetView.getScale());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, targetView.getScale());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", targetView.getInitialAlpha(), targetView.getDimAmount());
        animSetXY.playTogether(scaleX, scaleY, alphaAnimator);
        animSetXY.setDuration(217);
        animSetXY.setInterpolator(interpolator);
        // Only the dim animation signals the inherited animationCallback, at its start, and only
        // when one is set.
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationCallback != null) {
                    animationCallback.onStart();
                }
            }
        });
        animSetXY.start();
    }

    @Override
    public void animateMoveToTarget(TargetView targetView) {
        if (targetView == null) {
            return;
        }
        View view = targetView.getView();
        AnimatorSet animSetXY = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", targetView.getScale(), 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", targetView.getScale(), 1.0f);
        // Starts from the view's current translation and ends at the target's stored translation,
        // so any offset added by onMove is animated to the target's value.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", targetView.getView().getTranslationX(), targetView.getTranslationX());
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", targetView.getView().getTranslationY(), targetView.getTranslationY());
        // Fades to the dim amount, as animateDim does, while scale returns to 1.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", targetView.getInitialAlpha(), targetView.getDimAmount());

        animSetXY.playTogether(scaleX, scaleY, translationX, translationY, alphaAnimator);
        animSetXY.setDuration(217);
        animSetXY.setInterpolator(interpolator);
        animSetXY.start();
    }

    @Override
    public void animateScale(TargetView targetView) {
        if (targetView == null) {
            return;
        }

        View view = targetView.getView();
        AnimatorSet animSetXY = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, targetView.getScale());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, targetView.getScale());

        animSetXY.playTogether(scaleX, scaleY);
        animSetXY.setDuration(217);
        animSetXY.setInterpolator(interpolator);
        animSetXY.start();
    }

    @Override
    public void animateScaleBack(TargetView targetView) {
        if (targetView == null) {
            return;
        }

        View view = targetView.getView();
        AnimatorSet animSetXY = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", targetView.getScale(), 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", targetView.getScale(), 1.0f);
        // A selected target only scales back; an unselected one also slides from its current
        // translation to the target's stored one.
        if (targetView.isSelected()) {
            animSetXY.playTogether(scaleX, scaleY);
        } else {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", targetView.getView().getTranslationX(), targetView.getTranslationX());
            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", targetView.getView().getTranslationY(), targetView.getTranslationY());
            animSetXY.playTogether(scaleX, scaleY, translationX, translationY);
        }
        animSetXY.setDuration(217);
        animSetXY.setInterpolator(interpolator);
        animSetXY.start();
    }

    @Override
    public void animateRestore(TargetView targetView) {
        if (targetView == null) {
            return;
        }

        View view = targetView.getView();
        AnimatorSet animSetXY = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", targetView.getScale(), 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", targetView.getScale(), 1.0f);
        // Reverses animateDim: scale goes back to 1 and alpha rises from the dim amount to the
        // initial alpha, with no translation.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", targetView.getDimAmount(), targetView.getInitialAlpha());
        animSetXY.playTogether(scaleX, scaleY, alphaAnimator);
        animSetXY.setDuration(217);
        animSetXY.setInterpolator(interpolator);

        animSetXY.start();
    }

    @Override
    public void onMove(TargetView targetView, int dx, int dy, float factorX, float factorY) {
        if (targetView == null) {
            return;
        }

        View view = targetView.getView();
        // Pointer deltas are damped by the factors: dx 10 with factorX 0.2 moves the view 2 px,
        // and the int is widened to float before multiplying.
        float translateX = dx * factorX;
        float translateY = dy * factorY;
        // Selected targets stay put; unselected ones add the offset to their current translation.
        if (!targetView.isSelected()) {
            view.setTranslationX(view.getTranslationX() + translateX);
            view.setTranslationY(view.getTranslationY() + translateY);
        }
    }
}
