/*
 * Stand-in for the vendor UI library's com.torviria.widget.toolbar.VToolbar: the title bar of a screen
 * (navigation button, title, and a divider line shown once the content scrolls).
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;

public class VToolbar extends LinearLayout {
    private final VToolbarInternal toolbarInternal;
    private final View divider;
    private boolean nightModeFollow = true;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        toolbarInternal = new VToolbarInternal(context);
        addView(toolbarInternal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.argb(0x1f, 0, 0, 0));
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(CharSequence title) {
        toolbarInternal.getTitleView().setText(title);
    }

    /**
     * Shows the navigation button for the library's icon code (any non-zero code is the back arrow);
     * 0 hides it.
     */
    public void setNavigationIcon(int iconCode) {
        toolbarInternal.getNavigationView().setVisibility(iconCode != 0 ? VISIBLE : GONE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        toolbarInternal.getNavigationView().setOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        toolbarInternal.getNavigationView().setContentDescription(description);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        toolbarInternal.getTitleView().setOnClickListener(listener);
    }

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the bar's menu items recolour themselves when the night mode changes. */
    public boolean isNightModeFollowwConfigurationChange() {
        return nightModeFollow;
    }

    public void setNightModeFollowwConfigurationChange(boolean follow) {
        this.nightModeFollow = follow;
    }
}
