/*
 * A RadialView subclass whose stop, color and position callbacks do nothing, so only RadialView's
 * scale, alpha and translation animations act on it.
 */
package com.vivo.widget.hover.view;

public class RadiaPathView extends RadialView {

    @Override
    protected final void prepareShape() {
        throw null;
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onColorChanged() {
    }

    @Override
    public final void onPositionChanged(int x, int y) {

    }
}
