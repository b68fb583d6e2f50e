/*
 * On each click, dismisses the TipsPopupWindow passed to the constructor.
 */
package app.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final TipsPopupWindow dialog;

    DismissClickListener(TipsPopupWindow tipsPopupWindow) {
        this.dialog = tipsPopupWindow;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
