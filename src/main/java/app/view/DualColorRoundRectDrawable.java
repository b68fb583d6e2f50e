/*
 * Draws a rounded rectangle in three passes. The outer shape is filled first with the first color
 * and then with the second. An inset copy is filled again with the first color, so the second
 * color is left only as a ring around the edge. The setters update the paints and invalidate.
 * Alpha and color filters are ignored.
 */
package app.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

// Rounded rectangle filled with the first color and bordered with a 1dp stroke of the second color
public final class DualColorRoundRectDrawable extends Drawable {

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int STROKE_WIDTH = VResUtils.dp2Px(1);

    private int colorA;
    private int colorB;
    /**
     * Starts at 0, giving square corners until setRadius is called.
     */
    private float radius;
    private Paint paintA;
    private Paint paintB;

    public DualColorRoundRectDrawable(int color1, int color2) {
        colorA = color1;
        colorB = color2;
        paintA = new Paint();
        paintA.setColor(colorA);
        paintB = new Paint();
        paintB.setColor(colorB);
        paintA.setAntiAlias(true);
        paintB.setAntiAlias(true);
    }

    public final void setColors(int color1, int color2) {
        colorA = color1;
        colorB = color2;
        paintA.setColor(colorA);
        paintB.setColor(colorB);
        invalidateSelf();
    }

    public final void setRadius(float newRadius) {
        radius = newRadius;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);

        Rect rect = getBounds();

        RectF outer = new RectF(rect.left, rect.top, rect.right, rect.bottom);

        // Example: bounds 0,0,100,40 with a 3px stroke give an inner rect of 3,3,97,37.
        RectF inner = new RectF(
                rect.left + STROKE_WIDTH,
                rect.top + STROKE_WIDTH,
                rect.right - STROKE_WIDTH,
                rect.bottom - STROKE_WIDTH
        );

        // Covered entirely by the next pass when the second color is opaque; it shows through only
        // if that color is translucent.
        canvas.drawRoundRect(
                outer,
                radius,
                radius,
                paintA
        );

        canvas.drawRoundRect(
                outer,
                radius,
                radius,
                paintB
        );

        // Must run last; drawn before the second pass, the inner fill would be painted over.
        canvas.drawRoundRect(
                inner,
                radius,
                radius,
                paintA
        );
    }

    /**
     * No-op, as is setColorFilter.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
