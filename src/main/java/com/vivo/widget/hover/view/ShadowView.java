/*
 * Hover view for the shadow drawn behind hovered content. onScroll rebuilds the outer HoverShape
 * from the content bounds and the pointer style. It then lays the view over those bounds and takes
 * its alpha from that shape. The package-private active flag is what onCheckReady reports; onInit
 * clears it, and the shadow animator listeners in this package set and clear it from animation
 * callbacks.
 */
package com.vivo.widget.hover.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import model.HoverShape;

import com.vivo.widget.hover.base.AbsHoverView;

public class ShadowView extends AbsHoverView {

    public static final int DEFAULT_STATE;

    /**
     * Package-private because ShadowViewVisibilityListener sets it and ShadowViewAnimatorListener
     * clears it directly.
     */
    boolean active;
    private HoverShape outerShape;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        throw null;
    }

    @Override
    public final void onPrepare() {
        throw null;
    }

    @Override
    public final void onStart() {
        throw null;
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onMove(int newStyle, int point, int position, Rect newBounds, Rect contentBounds) {
        throw null;
    }

    @Override
    public final void onEnter(int newStyle, int point, Rect contentBounds) {
        throw null;
    }

    @Override
    public final void onScroll(int newStyle, Rect contentBounds) {
        // The outer shape is replaced before setAlpha below, because setAlpha reads
        // outerShape.alpha() from the new shape.
        setOuterShape(new HoverShape(0.5546577f, contentBounds.width(), contentBounds.height(), newStyle));
        layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
        setAlpha(outerShape.alpha());
    }

    @Override
    public final void onInit() {
        active = false;
    }

    @Override
    public final boolean onCheckReady() {
        return active;
    }

    @Override
    public final void onSizeChanged2(int w, int h) {

    }

    @Override
    public final void onColorChanged() {
        throw null;
    }

    @Override
    public final void onPositionChanged(int x, int y) {
        throw null;
    }

    public void setInnerShape(HoverShape shape) {
    }

    public void setOuterShape(HoverShape shape) {
        outerShape = shape;

    }

    protected ShadowView() {
        super(null);
    }

}
