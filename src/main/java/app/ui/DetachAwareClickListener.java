/*
 * Wraps a dialog click listener so it can be dropped once the dialog's window detaches: wrap
 * creates the wrapper, bindToDialog hooks it to a dialog, and onClick forwards clicks only while
 * the listener is still held.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.view.Window;

final public class DetachAwareClickListener implements DialogInterface.OnClickListener {

    private DialogInterface.OnClickListener listener;

    private DetachAwareClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public static DetachAwareClickListener wrap(DialogInterface.OnClickListener listener) {
        return new DetachAwareClickListener(listener);
    }

    /**
     * Drops the wrapped listener once the dialog's window is detached,
     * so the dialog no longer holds a reference to it.
     */
    public final void bindToDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window nothing is registered, and the listener stays held for the wrapper's
        // whole lifetime.
        if (window != null) {
            window.getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                }
                @Override
                public void onWindowDetached() {
                    // The reference is not restored if the window attaches again, so later clicks
                    // are silently ignored.
                    listener = null;
                }
            });
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
