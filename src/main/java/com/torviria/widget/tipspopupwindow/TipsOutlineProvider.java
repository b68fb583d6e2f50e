/*
 * Builds the bubble-shaped outline for a tips popup view. The outline is a rounded rectangle that
 * leaves room for the arrow on one side, merged with a triangle whose tip comes from the
 * container's layout. getOutline reads the arrow gravity, size and tip point from
 * container.tipsLayout on every call, so the outline follows the layout's last measure. The two
 * paths are united into one shape, which is handed to the Outline only from API 30 on.
 */
package com.torviria.widget.tipspopupwindow;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 气泡轮廓
 */
final class TipsOutlineProvider extends ViewOutlineProvider {
    /**
     * Source of the arrow gravity, arrow sizes and tip point, read again on every getOutline call.
     */
    final VTipsContainer container;
    /**
     * Corner radius in pixels, used as both the x and y radius of the bubble rectangle.
     */
    final int cornerRadius;

    TipsOutlineProvider(VTipsContainer container, int cornerRadius) {
        this.container = container;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        final VTipsContainer container = this.container;
        // Tip in the layout's coordinates, with arrowOffset already applied; for example, TOP
        // gravity on content 200 wide with offset 0 gives (100, 0).
        PointF arrowTopPt = container.tipsLayout.getArrowTopPoint();
        //保存气泡的绘制路径
        Path bubblePath = new Path();
        Path arrowPath = new Path();
        // Gravities other than the eight handled values match no case and leave both paths empty,
        // so the outline gets an empty path.
        switch (container.tipsLayout.getArrowGravity()) {
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT: {
                // The rectangle starts arrowHeight below the top, so the triangle fills the strip
                // above it.
                bubblePath.addRoundRect(
                        new RectF(
                                0,
                                container.tipsLayout.getArrowHeight(),
                                view.getWidth(),
                                view.getHeight()),
                        cornerRadius, cornerRadius, Path.Direction.CW
                );

                // arrowPath
                arrowPath.moveTo(arrowTopPt.x - container.tipsLayout.getArrowWidth() / 2f, container.tipsLayout.getArrowHeight());
                // The triangle base lies on the rectangle's top edge, arrowWidth wide around the
                // tip: with arrowWidth 20 and tip x 100 the base runs from 90 to 110.
                arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                arrowPath.lineTo(arrowTopPt.x + container.tipsLayout.getArrowWidth() / 2f, container.tipsLayout.getArrowHeight());
                break;
            }
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT: {
                // The rectangle stops arrowHeight above the bottom, and the triangle base sits at
                // tip y minus arrowHeight, so the tip points down.
                bubblePath.addRoundRect(
                        new RectF(
                                0,
                                0,
                                view.getWidth(),
                                view.getHeight() - container.tipsLayout.getArrowHeight()
                        ),
                        cornerRadius, cornerRadius, Path.Direction.CW
                );

                // arrowPath
                arrowPath.moveTo(arrowTopPt.x - container.tipsLayout.getArrowWidth() / 2f,arrowTopPt.y-container.tipsLayout.getArrowHeight());
                arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                arrowPath.lineTo(arrowTopPt.x + container.tipsLayout.getArrowWidth() / 2f, arrowTopPt.y-container.tipsLayout.getArrowHeight());


                break;
            }
            case Gravity.RIGHT: {
                // For RIGHT the bubble ends arrowHeight before the right edge, and the base lies
                // on x = view width, spanning arrowWidth vertically around tip y.
                bubblePath.addRoundRect(
                        new RectF(
                                0,
                                0,
                                view.getWidth() - container.tipsLayout.getArrowHeight(),
                                view.getHeight()
                        ),
                        cornerRadius, cornerRadius, Path.Direction.CW
                );


                // arrowPath
                arrowPath.moveTo(view.getWidth(), arrowTopPt.y - container.tipsLayout.getArrowWidth() / 2f);
                arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                arrowPath.lineTo(view.getWidth(), arrowTopPt.y+container.tipsLayout.getArrowWidth() / 2f);
                break;
            }
            case Gravity.LEFT: {
                // For LEFT the rectangle begins at x = arrowHeight, which is where the triangle
                // base sits.
                bubblePath.addRoundRect(
                        new RectF(
                                container.tipsLayout.getArrowHeight(),
                                0,
                                view.getWidth(),
                                view.getHeight()
                        ),
                        cornerRadius, cornerRadius, Path.Direction.CW
                );

                // arrowPath
                arrowPath.moveTo(container.tipsLayout.getArrowHeight(),arrowTopPt.y - container.tipsLayout.getArrowWidth() / 2f);
                arrowPath.lineTo(arrowTopPt.x, arrowTopPt.y);
                arrowPath.lineTo(container.tipsLayout.getArrowHeight(), arrowTopPt.y+container.tipsLayout.getArrowWidth() / 2f);
                break;
            }
        }

        // Closing the path turns the two strokes into a filled triangle for the union.
        arrowPath.close();

        // 合并气泡与箭头
        bubblePath.op(arrowPath, Path.Op.UNION);
        // Outline.setPath exists only from API 30, so below that level nothing is written into
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(bubblePath);
        }
    }
}
