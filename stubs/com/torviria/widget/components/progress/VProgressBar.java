/*
 * Stand-in for the vendor UI library's com.torviria.widget.components.progress.VProgressBar: a progress
 * bar that can follow the system colour.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

public class VProgressBar extends ProgressBar {
    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the bar follow the system colour (true) or its style's colour (false); the R8 name
     * callers use.
     */
    public void t(boolean followSystemColor) {
        int color = followSystemColor ? VThemeIconUtils.getSystemPrimaryColor() : -1;
        ColorStateList tint = color == -1 ? null : ColorStateList.valueOf(color);
        setIndeterminateTintList(tint);
        setProgressTintList(tint);
    }
}
