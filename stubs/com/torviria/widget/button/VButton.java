/*
 * Stand-in for the vendor UI library's com.torviria.widget.button.VButton: the icon-and-title button
 * (a LinearLayout) whose attributes, drawing and press animation come from the library's
 * ButtonHelper in the tree.
 */
package com.torviria.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VButton extends LinearLayout {
    private final ButtonHelper helper = new ButtonHelper();

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VButton);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        helper.initButtonView(this);
        helper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        helper.onDrawHelper(canvas, getWidth(), getHeight(), false);
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && helper.getEnableAnim()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                helper.animateDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                helper.animateUp();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        helper.setEnabled(enabled);
    }

    public TextView getButtonTextView() {
        return helper.getButtonTextView();
    }

    public void setText(CharSequence text) {
        helper.setText(text);
    }

    public void setTextColor(int color) {
        helper.setTextColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        helper.setStrokeColor(color);
    }

    public void setFollowColor(boolean followColor) {
        helper.setFollowColor(followColor);
    }

    public void setFollowFillet(boolean followFillet) {
        helper.setFollowFillet(followFillet);
    }

    /** Limits the width of the title text. */
    public void setMaxWidth(int maxWidth) {
        helper.setTextMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        helper.setMinWidth(minWidth);
    }

    public void setMinHeight(int minHeight) {
        helper.setMinHeight(minHeight);
    }
}
