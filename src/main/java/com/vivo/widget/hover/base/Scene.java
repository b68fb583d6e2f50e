package com.vivo.widget.hover.base;

import android.graphics.Rect;

import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>A {@link Scene} defines:
 * <ul>
 * <li>Target's hover regions.</li>
 * <li>The animation duration, scale factors and offsets.</li>
 * <li>How the hover view is laid out in it.</li>
 * <li>An optional nested scene.</li>
 * </ul></p>
 */
public abstract class Scene {

    /**
     * Defaults are 150 for duration, 0.05 for scale and 0.1 for offset on each axis.
     */
    protected long duration = 150L;
    protected float scaleX = 0.05f;
    protected float scaleY = 0.05f;
    protected float offsetX = 0.1f;
    protected float offsetY = 0.1f;

    /**
     * @return animation duration
     */
    public long computeDuration(TargetView target) {
        // Returns 150 for every target, whatever the duration field holds.
        return 150;
    }

    /**
     * @return the hover regions
     */
    public abstract List<Rect> getRegions();

    /**
     * @return the nested scene of this scene
     */
    public Scene getNestedScene(TargetView target) {
        // Null means the scene has no nested scene.
        return null;
    }

    /**
     * Receives the map of anchor views to their targets.
     */
    public void updateTargetMap(ConcurrentHashMap targetMap) {}

    /**
     * @return [scaleX, scaleY]
     */
    public float[] getScaleFactors(TargetView target) {
        // A new two-element array on each call, index 0 for x and 1 for y, so a caller can change
        // it without touching this scene's fields.
        return new float[] {scaleX, scaleY};
    }

    /**
     * Check if current coordinates is in this scene
     * @param x : touch position x
     * @param y : touch position y
     */
    public abstract boolean isInRegion(int x, int y, Scene scene);

    public abstract void layoutHoverView(int left, int top, int right, int bottom,
                               AbsHoverView view);


    public abstract void collectTargets(List<TargetView> list);


    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final long getDuration() {
        return duration;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

}
