/*
 * Lets a RecyclerView sit inside a ScrollView and lay out every item at once, with the outer
 * ScrollView doing the scrolling. Touch events still reach the list's own onTouchEvent, but it
 * never intercepts gestures from its children.
 */
package com.vivo.safecenter.appforbidden.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewForScrollView extends RecyclerView {
    public RecyclerViewForScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecyclerViewForScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Measure with a very large AT_MOST height so the list shows all items inside a ScrollView.
    @Override // androidx.recyclerview.widget.RecyclerView
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30-bit size field of a MeasureSpec, and
        // Integer.MIN_VALUE is the AT_MOST mode bit pattern.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        motionEvent.getAction();
        return super.onTouchEvent(motionEvent);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        motionEvent.getAction();
        // Returning false means RecyclerView never takes over a drag from its item views here.
        return false;
    }
}
