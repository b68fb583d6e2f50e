/*
 * Builds the clip and shadow outline for a tip bubble's window root: a rounded rectangle for the
 * body and a triangle for the arrow, merged into one path. The owning TipsPopupWindow supplies the
 * current gravity and the arrow size. computeArrowPosition supplies the tip point, so the outline
 * follows whatever setGravity and setArrowOffset last stored. The corner radius is fixed when
 * applyRoundedOutline creates the provider.
 */
package app.view;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

final class ArrowOutlineProvider extends ViewOutlineProvider {
    final TipsPopupWindow owner;
    final int radius;

    ArrowOutlineProvider(TipsPopupWindow owner, int radius) {
        this.owner = owner;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        PointF arrowPosition = TipsPopupWindow.computeArrowPosition(owner, view);
        Path outlinePath = new Path();
        Path arrowPath = new Path();
        int gravity = owner.gravity;
        int cornerRadius = radius;

        // Each branch shrinks the body rectangle by the arrow height on the arrow's side and draws
        // the triangle in that strip; a gravity value not listed here leaves both paths empty.
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
                outlinePath.addRoundRect(new RectF(0, owner.getArrowHeight(), view.getWidth(), view.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                // The triangle's base sits 3 px inside the body edge, so it overlaps the rectangle
                // and the union has no gap. Example: arrow height 30, width 20, tip at (150, 0)
                // gives a base from (140, 33) to (160, 33), and the body starts at y = 30.
                arrowPath.moveTo(arrowPosition.x - owner.getArrowWidth() / 2f, owner.getArrowHeight() + 3);
                arrowPath.lineTo(arrowPosition.x, arrowPosition.y);
                arrowPath.lineTo(arrowPosition.x + owner.getArrowWidth() / 2f, owner.getArrowHeight() + 3);
                break;
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                outlinePath.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight() - owner.getArrowHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                arrowPath.moveTo(arrowPosition.x - owner.getArrowWidth() / 2f, arrowPosition.y - owner.getArrowHeight() - 3);
                arrowPath.lineTo(arrowPosition.x, arrowPosition.y);
                arrowPath.lineTo(arrowPosition.x + owner.getArrowWidth() / 2f, arrowPosition.y - owner.getArrowHeight() - 3);
                break;
            case Gravity.LEFT:
                outlinePath.addRoundRect(new RectF(owner.getArrowHeight(), 0, view.getWidth(), view.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                arrowPath.moveTo(owner.getArrowHeight() + 3, arrowPosition.y - owner.getArrowWidth() / 2f);
                arrowPath.lineTo(arrowPosition.x, arrowPosition.y);
                arrowPath.lineTo(owner.getArrowHeight() + 3, arrowPosition.y + owner.getArrowWidth() / 2f);
                break;
            case Gravity.RIGHT:
                outlinePath.addRoundRect(new RectF(0, 0, view.getWidth() - owner.getArrowHeight(), view.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                arrowPath.moveTo(view.getWidth() - owner.getArrowHeight() - 3, arrowPosition.y - owner.getArrowWidth() / 2f);
                arrowPath.lineTo(arrowPosition.x, arrowPosition.y);
                arrowPath.lineTo(view.getWidth() - owner.getArrowHeight() - 3, arrowPosition.y + owner.getArrowWidth() / 2f);
                break;
        }

        arrowPath.close();
        // Path.op merges the closed triangle into the body, so the outline is a single region.
        outlinePath.op(arrowPath, Path.Op.UNION);
        // Outline.setPath is only available from API 30; on older versions the outline is left as
        // the platform passed it in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(outlinePath);
        }
    }
}
