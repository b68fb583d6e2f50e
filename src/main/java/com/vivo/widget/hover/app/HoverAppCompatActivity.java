/*
 * Base activity built on the platform Activity. On a device whose type is "tablet", it passes
 * pointer-class hover enter, move and exit events and down, move, up and cancel touch events to a
 * HoverEffect attached to the decor view. That effect also gets resume, focus-change and destroy
 * notifications. Non-tablet devices get an unattached HoverEffect that none of the hooks reach.
 * Super dispatch runs in every case, so normal input handling is unchanged, and the final hooks
 * keep subclasses from bypassing this.
 */
package com.vivo.widget.hover.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.core.MultiShadowHelper;

import app.device.helper.DeviceUtils;

/**
 * This class is abstract class for hover effect implementation
 * user can inherit this class
 */
public abstract class HoverAppCompatActivity extends Activity implements Window.Callback {
    /**
     * Every hook reads this flag and only onCreate writes it, so no effect call can happen before
     * onCreate while it is still false.
     */
    private   boolean                  isPad;
    // hover effect variable
    protected HoverEffect              hoverEffect;

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent generic) {
        if (isPad && (generic.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = generic.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                hoverEffect.dispatchHoverEvent(generic);
            }
        }
        return super.dispatchGenericMotionEvent(generic);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPad && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // getAction() keeps the pointer-index bits, but ACTION_POINTER_DOWN and other
            // multi-touch actions never equal these four constants, so they are not forwarded.
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hoverEffect.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPad = "tablet".equals(DeviceUtils.getDeviceType());
        if (isPad) {
            hoverEffect = new HoverEffect((ViewGroup) getWindow().getDecorView());
            hoverEffect.setHoverEventHelper(new MultiShadowHelper(this));
        } else {
            hoverEffect = new HoverEffect();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (!isPad) {
            return;
        }
        hoverEffect.destroyEffect();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (!isPad) {
            return;
        }
        hoverEffect.updateEffectState();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isPad) {
            return;
        }
        hoverEffect.resetPointer(hasFocus);
    }
}
