/*
 * Splits targets into horizontal segments. collectTargets sorts the targets, then walks neighbours
 * and unions their content rects into one segment until a gap is too wide, storing each finished
 * segment. isInRegion reports whether a point falls in any segment. layoutHoverView moves the
 * hover view by the old coordinates times the chosen coefficients.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SegmentScene extends Scene {
    private final ArrayList<Rect> segments = new ArrayList<>();

    @Override
    public final List<Rect> getRegions() {
        // Returns the live list, so a later collectTargets call changes what callers already hold.
        return segments;
    }

    @Override public final boolean isInRegion(int x, int y, Scene currentScene) {
        boolean contains = false;
        Iterator<Rect> it = segments.iterator();
        while (it.hasNext()) {
            // Stops at the first segment that contains the point; with no segments the result is
            // false.
            if (it.next().contains(x, y)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public final void layoutHoverView(int oldX, int oldY, int newX, int newY, AbsHoverView hoverView) {
        float coefficientX;
        float coefficientY;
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
        // Sorts the caller's list in place, in TargetView's natural order, before merging
        // neighbours.
        Collections.sort(targetList);
        segments.clear();
        if (targetList.size() == 0) {
            return;
        }
        // A copy, so the unions below never alter the first target's own content rect.
        Rect firstRect = new Rect(targetList.get(0).getContentRect());
        int i = 0;
        while (i < targetList.size() - 1) {
            int nextIndex = i + 1;
            Rect currentRect = targetList.get(i).getContentRect();
            Rect nextRect = targetList.get(nextIndex).getContentRect();
            // A gap wider than the current target starts a new segment
            if (nextRect.left - currentRect.right <= currentRect.width()) {
                firstRect.union(nextRect);
            } else {
                segments.add(new Rect(firstRect));
                firstRect.set(nextRect);
            }
            i++;
        }
        // The segment still open when the loop ends is stored only here; a single target yields
        // one segment.
        segments.add(new Rect(firstRect));
    }
}
