/*
 * A VRecyclerView that overrides height measurement so that it sizes to all its items instead of
 * scrolling on its own. Both constructors only forward to the parent.
 */
package com.vivo.safecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.recyclerview.VRecyclerView;

public class VRecyclerViewForScrollView extends VRecyclerView {
    public VRecyclerViewForScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VRecyclerViewForScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Lets the list take its full content height when placed inside a scroll view.
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, and the size is far beyond any screen, so the
        // parent's height limit is replaced while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
