/*
 * Stand-in for the vendor spring-kit refresh/load-more layout
 * (com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout), which no
 * registry serves: a vertical LinearLayout; f0 is the shared status code (0 idle).
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NestedScrollRefreshLoadMoreLayout extends LinearLayout {
    public static int f0 = 0;

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
