/*
 * Stand-in for the vendor UI library's com.torviria.widget.components.switches.VMoveBoolButton: a
 * switch whose user toggles are reported through i_2, and which in "wait" mode does not flip on a tap
 * but asks its j_2 listener, leaving the app to call setChecked when it has decided.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Switch;

import app.accessibility.AccessibilityUtils;

import com.torviria.core.utils.VThemeIconUtils;

public class VMoveBoolButton extends Switch {
    /** Told the new state after the user toggled the switch. */
    public interface i_2 {
        void a(boolean checked);
    }

    /** Told of a tap while the switch waits (see setNotWait(false)); the switch did not flip. */
    public interface j_2 {
        void a(VMoveBoolButton button);
    }

    private i_2 checkedChangeListener;
    private j_2 waitListener;
    private boolean notWait = true;
    private boolean loadingWhileWaiting;
    private boolean waiting;
    private boolean announceStatus = true;

    public VMoveBoolButton(Context context) {
        super(context);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBBKCheckedChangeListener(i_2 listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnWaitListener(j_2 listener) {
        this.waitListener = listener;
    }

    /** true: a tap flips the switch at once; false: a tap only calls the wait listener. */
    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    /** Whether the switch shows a loading state from a waiting tap until setChecked (the R8 name callers use). */
    public void a(boolean loading) {
        this.loadingWhileWaiting = loading;
    }

    /** Whether the checked track follows the system colour (the R8 name callers use). */
    public void O(boolean followSystemColor) {
        int color = followSystemColor ? VThemeIconUtils.getSystemPrimaryColor() : -1;
        if (color == -1) {
            setTrackTintList(null);
        } else {
            int[][] states = {{android.R.attr.state_checked}, {}};
            setTrackTintList(new ColorStateList(states, new int[]{color, Color.argb(0x4d, 0, 0, 0)}));
        }
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        this.announceStatus = announce;
    }

    /** Whether a waiting tap is pending (loading shown) until the next setChecked. */
    public boolean isWaiting() {
        return waiting;
    }

    @Override
    public void toggle() {
        if (!notWait) {
            if (waitListener != null) {
                waiting = loadingWhileWaiting;
                invalidate();
                waitListener.a(this);
            }
            return;
        }
        super.toggle();
        if (announceStatus) {
            announceForAccessibility(AccessibilityUtils.getToggleStateNames()[isChecked() ? 1 : 0]);
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.a(isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (waiting) {
            waiting = false;
            invalidate();
        }
    }
}
