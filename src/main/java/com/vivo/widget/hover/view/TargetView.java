/*
 * Holds one hoverable view and the hover state kept for it: style, group, position, scene and
 * anchor view. It also keeps the view's translation and alpha captured at construction, and two
 * rectangles, bounds and contentRect, that callers fill in. Instances order by contentRect,
 * comparing left, then right, then top, then bottom, so sorting lays targets out left to right.
 * The getters return the live Rect objects, so a caller that mutates one changes this target's
 * state.
 */
package com.vivo.widget.hover.view;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.scene.SegmentScene;

public class TargetView implements Comparable {
    private final View view;
    private int style;
    private int group;
    private int position;
    private Scene scene;
    private View anchorView;
    /**
     * Final and overwritten in place by setBounds, so a reference obtained from getBounds always
     * shows the current values.
     */
    private final Rect bounds = new Rect();
    private final Rect contentRect = new Rect();
    /**
     * Captured from the view at construction and afterwards changed only through the setters,
     * which do not touch the view itself.
     */
    private float translationX;
    private float translationY;
    /**
     * Starts at 1.08 for every constructor; only setScale changes it.
     */
    private float scale = 1.08f;
    private boolean selected;
    /**
     * Read from the view's alpha, except in the SegmentScene constructor, which records 1.0.
     */
    private final float initialAlpha;
    private float dimAmount = 0.3f;

    public TargetView(View view) {
        this.view = view;
        initialAlpha = view.getAlpha();
        translationX = view.getTranslationX();
        translationY = view.getTranslationY();
    }

    /**
     * Java picks this overload over the Scene one when the argument's static type is SegmentScene.
     * In that case the view's current alpha is ignored.
     */
    public TargetView(View view,int style,int group,int position, SegmentScene scene, View anchorView) {
        this.view = view;
        this.style = style;
        this.group = group;
        this.position = position;
        initialAlpha = 1.0F;
        this.scene = scene;
        this.anchorView = anchorView;
        translationX = view.getTranslationX();
        translationY = view.getTranslationY();
    }

    public TargetView(View view, int style, int group, int position, Scene scene, View anchorView) {
        this.view = view;
        this.style = style;
        this.group = group;
        this.position = position;
        initialAlpha = view.getAlpha();
        this.scene = scene;
        this.anchorView = anchorView;
        translationX = view.getTranslationX();
        translationY = view.getTranslationY();
    }

    public final float getDimAmount() {
        return dimAmount;
    }

    public final int getGroup() {
        return group;
    }

    public final Rect getContentRect() {
        return contentRect;
    }

    /**
     * Compares edge differences in order. For example, lefts 10 and 10 with rights 50 and 40
     * return 10, so this target sorts after the other. Two different targets with identical rects
     * return 0, so a TreeSet keeps only one of them. A non-TargetView argument fails the cast.
     */
    @Override
    public final int compareTo(Object object) {
        final TargetView targetView = (TargetView) object;
        int dist = contentRect.left - targetView.contentRect.left;
        if (dist == 0) {
            dist = contentRect.right - targetView.contentRect.right;
            if (dist == 0) {
                dist = contentRect.top - targetView.contentRect.top;
                if (dist == 0) {
                    dist = contentRect.bottom - targetView.contentRect.bottom;
                }
            }
        }
        return dist;
    }

    public final float getInitialAlpha() {
        return initialAlpha;
    }

    public final float getTranslationX() {
        return translationX;
    }

    public final float getTranslationY() {
        return translationY;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public final View getAnchorView() {
        return anchorView;
    }

    public final int getPosition() {
        return position;
    }

    public final float getScale() {
        return scale;
    }

    public final Scene getScene() {
        return scene;
    }

    public final View getView() {
        return view;
    }

    public final int getStyle() {
        return style;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setGroup(int group) {
        this.group = group;
    }

    /**
     * Updates the rect in place. compareTo results change with it, so a target held in a sorted
     * collection should be re-sorted after this call.
     */
    public final void setContentRect(int left, int top, int right, int bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public final void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public final void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    /**
     * Writes into the same Rect that getBounds hands out, without allocating a new one.
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

}
