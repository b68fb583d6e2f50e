/*
 * A rounded-rectangle RadialView subclass whose stop, color and position callbacks do nothing; a
 * move first goes through RadialView's layout and appear animation.
 */
package com.vivo.widget.hover.view;

import android.graphics.Rect;

public class RadialRoundRectView extends RadialView {

    @Override
    protected final void prepareShape() {
        throw null;
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onMove(int newStyle, int point, int position, Rect newBounds, Rect contentBounds) {
        // RadialView.onMove runs first, so the view is already laid out at newBounds and its
        // scale-and-fade-in set has started before the shape-specific step.
        super.onMove(newStyle, point, position, newBounds, contentBounds);
        throw null;
    }

    @Override
    public final void onScroll(int newStyle, Rect contentBounds) {
        throw null;
    }

    @Override
    public final void onColorChanged() {
    }

    @Override
    public final void onPositionChanged(int x, int y) {

    }
}
