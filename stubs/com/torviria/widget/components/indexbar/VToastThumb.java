/*
 * Stand-in for the vendor UI library's com.torviria.widget.components.indexbar.VToastThumb: the index
 * bar (VThumbSelector, in the tree) with a "toast", a round bubble beside the bar that shows the letter
 * under the finger while it slides and goes away a while after the finger lifts.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class VToastThumb extends VThumbSelector {
    private static final int TOAST_SIZE_DP = 56;
    private static final int TOAST_GAP_DP = 16;

    private final PopupWindow toastWindow;
    private final TextView toastText;
    private final GradientDrawable toastBackground = new GradientDrawable();
    private final Runnable hideToast = this::dismissToast;
    private long toastDelayedTime = 0L;
    private boolean toastFixed;
    private int systemToastColor;

    public VToastThumb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToastThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = dp(TOAST_SIZE_DP);
        toastBackground.setShape(GradientDrawable.OVAL);
        toastText = new TextView(context);
        toastText.setGravity(Gravity.CENTER);
        toastText.setTextColor(Color.WHITE);
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        toastText.setBackground(toastBackground);
        toastWindow = new PopupWindow(toastText, size, size, false);
        toastWindow.setTouchable(false);
        applyDefaultColor();
    }

    /** How long (ms) the toast stays after the finger lifts. */
    public void setToastDelayedTime(long delayedTime) {
        this.toastDelayedTime = Math.max(0L, delayedTime);
    }

    /** true: the toast stays at the bar's vertical centre; false: it follows the selected row. */
    public void setToastFixed(boolean fixed) {
        this.toastFixed = fixed;
    }

    @Override
    protected void onTouchSelected(MotionEvent event, int adjustedPosition, int originalPosition, float contentCenterY) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                List<VIndexBarContent> items = getAlphabetBackup();
                if (originalPosition >= 0 && originalPosition < items.size()) {
                    showToast(items.get(originalPosition).getText(), contentCenterY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(hideToast);
                postDelayed(hideToast, toastDelayedTime);
                break;
            default:
                break;
        }
    }

    private void showToast(CharSequence text, float rowCenterY) {
        removeCallbacks(hideToast);
        toastText.setText(text);
        if (getWindowToken() == null) {
            return;
        }
        int size = dp(TOAST_SIZE_DP);
        int[] location = new int[2];
        getLocationInWindow(location);
        int centerY = toastFixed ? getHeight() / 2 : (int) rowCenterY;
        int x = location[0] - dp(TOAST_GAP_DP) - size;
        int y = location[1] + centerY - size / 2;
        if (toastWindow.isShowing()) {
            toastWindow.update(x, y, size, size);
        } else {
            toastWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void dismissToast() {
        if (toastWindow.isShowing()) {
            toastWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideToast);
        dismissToast();
        super.onDetachedFromWindow();
    }

    @Override
    protected void setThumbSystemColorRom13AndLess(float romVersion) {
        systemToastColor = com.torviria.core.utils.VThemeIconUtils.getSystemPrimaryColor();
        updateToastColor();
    }

    @Override
    protected void setThumbSystemColorByDayModeRom14(int[] rgb) {
        systemToastColor = rgb[Math.min(8, rgb.length - 1)]; // tone 600 of the palette
        updateToastColor();
    }

    @Override
    protected void setThumbSystemColorNightModeRom14(int[] rgb) {
        systemToastColor = rgb[Math.min(6, rgb.length - 1)]; // tone 400, lighter for night mode
        updateToastColor();
    }

    @Override
    protected void applyDefaultColor() {
        systemToastColor = 0;
        updateToastColor();
    }

    @Override
    protected void setThumbRadius(int radiusLevel) {
        // the toast is round at every corner level
    }

    private void updateToastColor() {
        if (toastText == null) {
            return;
        }
        int color;
        if (toastBgColorSet) {
            color = toastBgColor;
        } else if (systemToastColor != 0 && systemToastColor != -1) {
            color = systemToastColor;
        } else {
            color = getResources().getColor(R.color.torviria_vindexbar_active_color_rom14_0, getContext().getTheme());
        }
        toastBackground.setColor(color);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
