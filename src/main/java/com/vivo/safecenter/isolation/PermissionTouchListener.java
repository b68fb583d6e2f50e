/*
 * Gives an enabled permission tile press feedback and launches the permission detail screen on
 * release. On DOWN it fades the container's alpha from 0.8 to 0.3 over 200 ms. On UP or CANCEL it
 * stops that fade and animates back to 1.0 over 150 ms. Only UP goes on to start the detail intent
 * and report the click through the adapter.
 */
package com.vivo.safecenter.isolation;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;

final class PermissionTouchListener implements View.OnTouchListener {
    /**
     * Kept between events so an UP or CANCEL can stop the dimming that DOWN started. It is null
     * until the first DOWN.
     */
    private ObjectAnimator animator;
    final PermissionAdapter adapter;
    final PermissionAdapter.PermissionViewHolder holder;
    final IsolationAppPermissionInfo info;

    PermissionTouchListener(PermissionAdapter adapter, PermissionAdapter.PermissionViewHolder permissionViewHolder, IsolationAppPermissionInfo appPermissionInfo) {
        this.adapter = adapter;
        this.holder = permissionViewHolder;
        this.info = appPermissionInfo;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // Parents may not intercept DOWN or CANCEL but may intercept MOVE and UP. On MOVE the
        // scrolling parent can take over the gesture, which then sends CANCEL here and restores
        // the tile without launching anything.
        this.holder.container.getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_MOVE);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dim the row while it is pressed
                this.animator = ObjectAnimator.ofFloat(this.holder.container, "alpha", new float[]{0.8f, 0.3f});
                this.animator.setDuration(200);
                this.animator.setInterpolator(new DecelerateInterpolator());
                this.animator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL can arrive before any DOWN has set the animator.
                if (this.animator != null) this.animator.cancel();
                // The fade starts from the current alpha, so a press released mid-dim continues
                // smoothly, for example from 0.5 up to 1.0 with no jump.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.holder.container, "alpha", new float[]{this.holder.container.getAlpha(), 1.0f});
                fadeIn.setDuration(150);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.start();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    PermissionAdapter adapter = this.adapter;
                    // With an empty or null package name, a release only restores the alpha;
                    // nothing is started and nothing is reported.
                    if (!TextUtils.isEmpty(adapter.packageName)) {
                        // The intent targets a fixed action in a single package and carries the
                        // package name, screen title and this entry's permission id under the keys
                        // the receiving screen reads.
                        Intent detailIntent = new Intent("permission.intent.action.softPermissionDetail");
                        detailIntent.setPackage("com.vivo.permissionmanager");
                        detailIntent.putExtra("packagename", adapter.packageName);
                        detailIntent.putExtra("title", adapter.title);
                        detailIntent.putExtra("perId", this.info.getPermissionId());
                        adapter.context.startActivity(detailIntent);
                        PermissionAdapter.reportPermissionClick(adapter);
                    }
                    break;
                }
                break;
        }
        // Every event is consumed, so the container never gets ordinary click callbacks; the UP
        // branch above is the only place a tap takes effect.
        return true;
    }
}
