/*
 * Realigns the bubble's icon each time the title text lays out: top-aligned once the title wraps
 * past one line, vertically centered otherwise. It reads the views held by the popup's
 * contentHelper, so showText must have set them, and the icon must use LinearLayout params.
 */
package app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

final class LineCountGravityListener implements View.OnLayoutChangeListener {
    final TipsPopupWindow popup;

    LineCountGravityListener(TipsPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (popup.contentHelper.getTitle().getLineCount() > 1) {
            ((LinearLayout.LayoutParams) popup.contentHelper.getIcon().getLayoutParams()).gravity = Gravity.TOP;
        } else {
            ((LinearLayout.LayoutParams) popup.contentHelper.getIcon().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }
    }
}
