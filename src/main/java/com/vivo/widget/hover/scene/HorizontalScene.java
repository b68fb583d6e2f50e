/*
 * Treats all usable targets as one region. collectTargets folds the content rects of visible
 * targets into a single bounding box, isInRegion tests points against it, and getRegions exposes
 * it. layoutHoverView shifts the hover view by the old coordinates, scaled either by the scene's
 * inherited offsets or by the view's own move coefficients.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScene extends Scene {
    /**
     * Rebuilt by each collectTargets call, and handed out live inside the lists built by
     * getRegions.
     */
    private final Rect bounds = new Rect();

    @Override
    public final List<Rect> getRegions() {
        ArrayList<Rect> result = new ArrayList<>();
        result.add(bounds);
        return result;
    }

    @Override
    public final boolean isInRegion(int x, int y, Scene currentScene) {
        // When no target qualified, collectTargets leaves this rect inverted, and an empty Rect
        // contains no point, so this returns false.
        return bounds.contains(x, y);
    }

    @Override
    public final void layoutHoverView(int oldX, int oldY, int newX, int newY, AbsHoverView hoverView) {
        float coefficientX;
        float coefficientY;
        // Example: oldX 10 with a coefficient of 0.5 adds 5 to translationX.
        if (hoverView.isAttached()) {
            coefficientX = offsetX;
            coefficientY = offsetY;
        } else {
            coefficientX = hoverView.getMoveCoefficientX();
            coefficientY = hoverView.getMoveCoefficientY();
        }
        float translationX = oldX * coefficientX;
        float translationY = oldY * coefficientY;
        hoverView.setTranslationX(hoverView.getTranslationX() + translationX);
        hoverView.setTranslationY(hoverView.getTranslationY() + translationY);
    }

    @Override
    public final void collectTargets(List<TargetView> targetList) {
        // Min seeds start at Integer.MAX_VALUE and max seeds at 0, so if every target is skipped
        // the result is the empty rect (MAX, MAX, 0, 0).
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < targetList.size(); i++) {
            if (targetList.get(i).getView().getVisibility() == View.VISIBLE) {
                // Targets with an empty content rect or empty bounds add nothing to the box.
                if (targetList.get(i).getContentRect().isEmpty() || targetList.get(i).getBounds().isEmpty()) {
                    continue;
                }
                Rect contentRect = targetList.get(i).getContentRect();
                left = Math.min(left, contentRect.left);
                top = Math.min(top, contentRect.top);
                right = Math.max(right, contentRect.right);
                bottom = Math.max(bottom, contentRect.bottom);
            }
        }
        bounds.set(left, top, right, bottom);
    }
}
