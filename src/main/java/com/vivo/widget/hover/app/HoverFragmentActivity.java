/*
 * Hover-effect base on the androidx FragmentActivity. On tablets it forwards pointer-source hover
 * and touch events to a HoverEffect on the decor view and relays resume, focus and destroy to it,
 * while other devices get a HoverEffect that is never called. Its hooks are not final, and the
 * event helper comes from the overridable setHoverEventHelper factory, which is called once during
 * onCreate on tablets only. Subclasses that override a hook must call super, because skipping
 * onCreate's super leaves isPad false and disables all forwarding.
 */
package com.vivo.widget.hover.app;

import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.core.MultiShadowHelper;

import app.device.helper.DeviceUtils;

/**
 * This class is abstract class for hover effect implementation
 * user can inherit this class
 */
public abstract class HoverFragmentActivity extends FragmentActivity implements Window.Callback {
    private boolean isPad;
    protected HoverEffect mHoverEffect;

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent generic) {
        if (isPad && (generic.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = generic.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                mHoverEffect.dispatchHoverEvent(generic);
            }
        }
        return super.dispatchGenericMotionEvent(generic);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPad && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHoverEffect.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Non-null on any device once onCreate has run; before that it returns null.
     */
    public HoverEffect getHoverEffect() {
        return mHoverEffect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPad = "tablet".equals(DeviceUtils.getDeviceType());
        if (isPad) {
            mHoverEffect = new HoverEffect((ViewGroup) getWindow().getDecorView());
            // The factory runs inside a subclass's super.onCreate call, so subclass fields
            // assigned after that call are not yet set when it builds the helper.
            mHoverEffect.setHoverEventHelper(setHoverEventHelper());
        } else {
            mHoverEffect = new HoverEffect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isPad) {
            return;
        }
        mHoverEffect.destroyEffect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPad) {
            return;
        }
        mHoverEffect.updateEffectState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isPad) {
            return;
        }
        mHoverEffect.resetPointer(hasFocus);
    }

    /**
     * By default returns a new MultiShadowHelper for this activity; override to supply a different
     * helper.
     */
    public HoverEventHelper setHoverEventHelper() {
        return new MultiShadowHelper(this);
    }
}
