/*
 * Brackets a show animation on a TipsPopupWindow. At the start, the tips layout becomes visible
 * while the parent view, if present, is set fully transparent. setModalize runs whether the
 * animation ends or is cancelled.
 */
package app.view;

import android.animation.Animator;
import android.view.View;

final class ShowAnimatorListener implements Animator.AnimatorListener {

    final TipsPopupWindow target;

    ShowAnimatorListener(TipsPopupWindow target) {
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        target.tipsLayout.setVisibility(View.VISIBLE);
        if (target.parentView != null) {
            // Zero alpha until the first update frame sets it.
            target.parentView.setAlpha(0);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        target.setModalize();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        target.setModalize();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
