/*
 * A switch that ignores a press beginning 500 ms or less after the previous press, so rapid
 * repeated taps do not toggle it; all other touch events go to the parent class unchanged.
 */
package com.vivo.safecenter.antipeep.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public class NoFastClickBoolButton extends VLoadingMoveBoolButton {
    private long lastClickTime = 0;

    public NoFastClickBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(true);
    }

    public NoFastClickBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录本次点击的事件，用于计算和上次点击之间的间隔
            long currentTimeMillis = System.currentTimeMillis();
            long timeIntervalMillis = currentTimeMillis - lastClickTime;
            // The time is stored even when the press is rejected, so taps every 400 ms keep every
            // press after the first ignored. Starting from 0 makes the first press always pass.
            lastClickTime = currentTimeMillis;
            // 间隔在500毫秒内认为是快速点击
            if (timeIntervalMillis <= 500) {
                // Returning false on ACTION_DOWN leaves the gesture unconsumed, so Android does
                // not send the rest of that gesture to this view.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
