/*
 * Runs when the popup's content is attached to or detached from its window, starting or ending the
 * bubble's show cycle. Each showAsDropDown or showAtLocation call registers a new instance before
 * the window appears.
 */
package app.view;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    private final TipsPopupWindow popup;

    WindowAttachListener(TipsPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onWindowAttached() {
        // The content's parent is the popup's window root; it stays hidden at alpha 0 until the
        // delayed show animation runs.
        popup.parentView = (View) popup.container.getParent();
        if (popup.parentView != null && popup.tipType == 1) {
            popup.parentView.setAlpha(0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                TipsPopupWindow.applyRoundedOutline(popup, popup.parentView);
            }
        }
        popup.container.postDelayed(new Runnable() {
            @Override
            public void run() {
                TipsPopupWindow.startShowAnimation(popup);
            }
        }, 36);
    }

    @Override
    public void onWindowDetached() {
        popup.container.getViewTreeObserver().removeOnWindowAttachListener(popup.windowAttachCallback);
        popup.dismissImmediately();
    }
}
