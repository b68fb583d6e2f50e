/*
 * Base activity that, only on devices whose reported type is "tablet", passes pointer-source hover
 * and touch events to a HoverEffect. That HoverEffect is bound to the window's decor view with a
 * MultiShadowHelper, and it is also told about resume, focus and destroy. onCreate decides isPad
 * once and builds the effect, and every later hook checks isPad first, so on other devices the
 * bare HoverEffect is created but never called. Events always continue to the superclass, so the
 * effect observes input without consuming it. The hooks are final, so subclasses cannot skip this
 * wiring.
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
public abstract class HoverActivity extends Activity implements Window.Callback {
    /**
     * Set only in onCreate; until then it is false, which keeps the dispatch methods from touching
     * the effect before it exists.
     */
    private boolean isPad;
    // hover effect variable
    protected HoverEffect hoverEffect;

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent generic) {
        // The SOURCE_CLASS_POINTER bit is shared by mouse, touchscreen and stylus sources; events
        // from other sources skip the effect.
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
        // Calling equals on the literal yields false when getDeviceType returns null, so such a
        // device takes the non-tablet path.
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
