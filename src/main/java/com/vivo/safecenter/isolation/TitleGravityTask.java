/*
 * Aligns the index screen's description text by its line count: more than one line gets START
 * gravity, otherwise CENTER. getLineCount returns 0 before the text has a layout, which also leads
 * to CENTER.
 */
package com.vivo.safecenter.isolation;

import android.view.Gravity;

final class TitleGravityTask implements Runnable {
    final IsolationIndexActivity activity;

    TitleGravityTask(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.descriptionView.getLineCount() > 1) {
            this.activity.descriptionView.setGravity(Gravity.START);
        } else {
            // A single line is centered; wrapped text aligns to start.
            this.activity.descriptionView.setGravity(Gravity.CENTER);
        }
    }
}
