/*
 * A ScrollView subclass whose overrides only call through to ScrollView, and whose toolbar setter
 * takes a VToolbar without storing it. Scrolling, layout and inflation behave as in a plain
 * ScrollView, so it can stand in for one in layouts.
 */
package com.vivo.safecenter.appforbidden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;

public class SecurityCheckScrollView extends ScrollView {
    public SecurityCheckScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.view.View
    protected final void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.app_forbidden_main_content);
    }

    @Override // android.widget.ScrollView
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setSecureTitleView(VToolbar toolbar) {
    }
}
