/*
 * Runs one of four static calls on a stored target, chosen by a stored action code. Codes 0 to 2
 * cast the target to IsolationIndexActivity, and any other code casts it to VToolbarInternal.
 */
package app.isolation.ui;

import android.view.KeyEvent;

import androidx.appcompat.widget.VToolbarInternal;

import com.vivo.safecenter.isolation.IsolationIndexActivity;

public final class IndexActivityAction implements Runnable {
    public final int action;
    public final KeyEvent.Callback target;

    public IndexActivityAction(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        KeyEvent.Callback target = this.target;
        // The target must be of the type its code expects, or the cast throws ClassCastException
        // when run. For example, code 1 with a toolbar target fails.
        switch (action) {
            case 0:
                IsolationIndexActivity.syncScrollBarVisibility((IsolationIndexActivity) target);
                break;
            case 1:
                IsolationIndexActivity.showAppListDialog((IsolationIndexActivity) target);
                break;
            case 2:
                IsolationIndexActivity.updateScrollBarVisibility((IsolationIndexActivity) target);
                break;
            default:
                VToolbarInternal.a((VToolbarInternal) target);
                break;
        }
    }
}
