package com.vivo.widget.hover.base;

import com.vivo.widget.hover.view.TargetView;

/**
 * Receives the hover events of the helper (enter, exit, press, release, move) and turns each into
 * a target animation. Subclasses supply the animations; each one here does nothing.
 */
public abstract class HoverListener {
    /**
     * Told after a target moved, so the helper can refresh the target positions.
     */
    public Callback callback;
    /**
     * Told when an animation starts; may be null.
     */
    public AnimationCallback animationCallback;

    public void animateDim(TargetView targetView) {
    }

    public void animateMoveToTarget(TargetView targetView) {
    }

    public void animateScale(TargetView targetView) {
    }

    public void animateScaleBack(TargetView targetView) {
    }

    public void animateRestore(TargetView targetView) {
    }

    public void onMove(TargetView targetView, int dx, int dy, float factorX, float factorY) {
    }

    /**
     * The pointer entered the target: it grows to its hover scale.
     */
    public void onTargetEnter(TargetView targetView) {
        animateScale(targetView);
    }

    /**
     * The pointer left the target: it shrinks back and returns to its place.
     */
    public void onTargetExit(TargetView targetView) {
        animateScaleBack(targetView);
    }

    /**
     * A button went down over the target: it dims.
     */
    public void onActionDown(TargetView targetView) {
        animateDim(targetView);
    }

    /**
     * The button went up over the target: alpha and scale are restored.
     */
    public void onActionUp(TargetView targetView) {
        animateRestore(targetView);
    }

    /**
     * The pointer left while the target was still dimmed (no up restored it): alpha and scale are
     * restored.
     */
    public void onActionUpWithExit(TargetView targetView) {
        animateRestore(targetView);
    }

    /**
     * The pointer moved inside the target's region: the target follows, then positions refresh.
     */
    public void onTargetMove(TargetView targetView, int dx, int dy, float factorX, float factorY) {
        onMove(targetView, dx, dy, factorX, factorY);
        if (callback != null) {
            callback.onUpdate();
        }
    }

    public interface Callback {
        void onUpdate();
    }

    public interface AnimationCallback {
        void onStart();
    }
}
