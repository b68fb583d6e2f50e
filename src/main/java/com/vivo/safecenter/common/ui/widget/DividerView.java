/*
 * Plain View that opts itself out of night mode through NightModeCompat after construction; the
 * two-argument constructor delegates with default style attribute 0.
 */
package com.vivo.safecenter.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ui.compat.NightModeCompat;

public class DividerView extends View {
    public DividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        NightModeCompat.disableNightMode(this);
    }
}
