/*
 * Stand-in for the vendor UI library's com.torviria.widget.button.VBaseButton: a Button whose stroke or
 * fill, text colour and press animation come from the library's ButtonHelper in the tree.
 */
package com.torviria.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class VBaseButton extends Button {
    private final ButtonHelper helper;

    public VBaseButton(Context context) {
        this(context, null);
    }

    public VBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VButton);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        helper = new ButtonHelper();
        helper.initButtonView(this);
        helper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);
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
        if (helper != null) {
            helper.setEnabled(enabled);
        }
    }

    /** Sets the text colour the helper draws with. */
    public void setButtonTextColor(int color) {
        super.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
