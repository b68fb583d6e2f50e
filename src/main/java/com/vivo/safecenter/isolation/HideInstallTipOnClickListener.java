/*
 * Dismisses the index screen's install-tip banner. It animates the banner closed through
 * CollapseAnimationUpdateListener, records that the tip should no longer show in both the activity
 * field and shared preferences, and then reveals the secondary button.
 */
package com.vivo.safecenter.isolation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import vivo.util.VLog;

final class HideInstallTipOnClickListener implements View.OnClickListener {
    final IsolationIndexActivity activity;

    HideInstallTipOnClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IsolationIndexActivity activity = this.activity;
        View targetView = activity.bannerLayout;
        // Size and margin are read once, before the animation starts, so every frame scales from
        // the banner's original measurements.
        float bannerHeight = (float) targetView.getHeight();
        float bannerWidth = (float) targetView.getWidth();
        float bottomMargin = (float) ((LinearLayout.LayoutParams) targetView.getLayoutParams()).bottomMargin;
        ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(new float[]{1.0f, 0.0f});
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.addUpdateListener(new CollapseAnimationUpdateListener(animator, bannerHeight, bannerWidth, bottomMargin));
        animator.setDuration(350);
        // removeAllListeners clears only Animator listeners, so the update listener added above
        // stays attached.
        animator.removeAllListeners();
        animator.setTarget(targetView);
        animator.start();
        activity.showInstallTip = Boolean.valueOf(false);
        Context context = activity.activity;
        try {
            // A failed preference write is only logged; the in-memory flag is already false, so
            // the tip stays hidden for this session.
            context.getSharedPreferences("isolation_box", Context.MODE_PRIVATE).edit().putBoolean("show_install_tip", false).apply();
        } catch (Exception e) {
            VLog.d("IsolationIndexActivity", e.toString());
        }
        activity.secondaryButton.setVisibility(View.VISIBLE);
    }
}
