/*
 * Stand-in for the vendor UI library's com.torviria.widget.scrollbar.VFastScrollView: a ScrollView
 * whose vertical scroll bar can be switched on and shown.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VFastScrollView extends ScrollView {
    public VFastScrollView(Context context) {
        super(context);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the vertical scroll bar is drawn at all. */
    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /** Shows the scroll bar now (it fades out again as usual); hides it when false. */
    public void setScrollBarShow(boolean show) {
        if (show) {
            setVerticalScrollBarEnabled(true);
            awakenScrollBars();
        } else {
            setVerticalScrollBarEnabled(false);
        }
    }
}
