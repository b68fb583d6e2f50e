/*
 * Runs on each global layout of a VBlankView until either center button has a measured width, then
 * acts once and unregisters. When the first button is measured and the two widths differ, it
 * computes half of the center row's free width. If both buttons are narrower than that half, the
 * narrower button takes the wider one's width; otherwise both buttons are set to the half width.
 * Width changes go through setLayoutParams, which asks for a new layout pass.
 */
package com.torviria.widget.blank;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.VLogUtils;

/**
 * Gives the two center buttons matching widths after a measured layout. It unregisters itself
 * through secondCenterButton's observer, so the adjustment runs once.
 */
final class BlankGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VBlankView blankView;

    BlankGlobalLayoutListener(VBlankView blankView) {
        this.blankView = blankView;
    }

    @Override
    public void onGlobalLayout() {
        // If either button is missing, nothing is removed, so this check runs again on every later
        // layout pass.
        if (blankView.secondCenterButton != null && blankView.firstCenterButton != null) {
            // Before measurement both widths are 0; the listener stays registered until a pass
            // gives at least one button a width.
            if (((View) blankView.secondCenterButton.button).getWidth() > 0
                    || ((View) blankView.firstCenterButton.button).getWidth() > 0) {
                // Logs both button widths, the center layout width and the whole view's width as a
                // debug trace.
                VLogUtils.d("mCenterOperate : " + ((View) blankView.firstCenterButton.button).getWidth()
                        + " , mCenterOperate1 : " + ((View) blankView.secondCenterButton.button).getWidth()
                        + " , mBlankCenterLayout : " + blankView.centerLayout.getWidth() + " , getWidth : "
                        + blankView.getWidth() + "_vblank_4.1.0.5");
                // No width is changed when the first button is unmeasured or the two widths
                // already match, but the listener is still removed below.
                if (blankView.firstCenterButton != null && ((View) blankView.firstCenterButton.button).getWidth() > 0
                        && ((View) blankView.firstCenterButton.button).getWidth()
                        != ((View) blankView.secondCenterButton.button).getWidth()) {
                    // The side margin is doubled before the subtractions, and integer division
                    // rounds down. For example, a 1000 px row with a 40 px margin and a 20 px gap
                    // gives (1000 - 80 - 20) / 2 = 450.
                    int centerOperateWidth =
                            (blankView.centerLayout.getWidth() - blankView.context
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2
                                    - blankView.context.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.torviria_blank_button_margin_left_rom13_5)) / 2;
                    // For example, widths 300 and 360 under a limit of 450 both become 360.
                    if (centerOperateWidth > ((View) blankView.firstCenterButton.button).getWidth()
                            && centerOperateWidth > ((View) blankView.secondCenterButton.button).getWidth()) {
                        if (((View) blankView.firstCenterButton.button).getWidth()
                                > ((View) blankView.secondCenterButton.button).getWidth()) {
                            ViewGroup.LayoutParams params = ((View) blankView.secondCenterButton.button).getLayoutParams();
                            params.width = ((View) blankView.firstCenterButton.button).getWidth();
                            ((View) blankView.secondCenterButton.button).setLayoutParams(params);
                        } else {
                            ViewGroup.LayoutParams params = ((View) blankView.firstCenterButton.button).getLayoutParams();
                            params.width = ((View) blankView.secondCenterButton.button).getWidth();
                            ((View) blankView.firstCenterButton.button).setLayoutParams(params);
                        }
                    } else {
                        // This branch is reached when either button is as wide as the limit or
                        // wider. Widths 300 and 500 under a 450 limit both become 450, so the
                        // wider button shrinks.
                        ViewGroup.LayoutParams params = ((View) blankView.firstCenterButton.button).getLayoutParams();
                        params.width = centerOperateWidth;
                        ((View) blankView.firstCenterButton.button).setLayoutParams(params);
                        ViewGroup.LayoutParams params1 = ((View) blankView.secondCenterButton.button).getLayoutParams();
                        params1.width = centerOperateWidth;
                        ((View) blankView.secondCenterButton.button).setLayoutParams(params1);
                    }
                }
                ((View) blankView.secondCenterButton.button).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
