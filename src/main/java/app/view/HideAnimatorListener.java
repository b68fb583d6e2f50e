/*
 * Finishes a hide animation on a TipsPopupWindow. Ending and cancelling both make the tips layout
 * invisible and remove the float window. They differ only in calling removeModalize or
 * cancelModalize.
 */
package app.view;

import android.animation.Animator;
import android.view.View;

final class HideAnimatorListener implements Animator.AnimatorListener {

    final TipsPopupWindow target;

    HideAnimatorListener(TipsPopupWindow target) {
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        target.removeModalize();
        target.tipsLayout.setVisibility(View.INVISIBLE);
        target.removeFloatWindow();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        target.cancelModalize();
        target.tipsLayout.setVisibility(View.INVISIBLE);
        target.removeFloatWindow();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
