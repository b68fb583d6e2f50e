/*
 * Draws soft shadows piece by piece: drawEdge fills a straight strip with a linear gradient, and
 * drawCorner fills an arc with a radial gradient, each under a matrix the caller passes in.
 * setShadowColor derives three alpha levels of one color, which feed both gradients and the fill
 * paint. The static color and stop arrays are shared by all instances and rewritten on each draw,
 * and both draw methods modify the RectF they receive.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    private static final int[] innerColors = new int[3];
    private static final float[] innerStops = {0.0f, 0.5f, 1.0f};
    /**
     * Filled on each drawCorner call; the middle two stops depend on the shadow size relative to
     * the radius.
     */
    private static final int[] outerColors = new int[4];
    private static final float[] outerStops = {0.0f, 0.0f, 0.5f, 1.0f};
    private int strongAlpha;
    private int mediumAlpha;
    private int clearAlpha;
    private final Path path = new Path();
    private Paint arcPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint cornerPaint;
    private final Paint edgePaint;

    public ShadowRenderer() {
        // Sets the three alpha levels and the fill color before any draw call.
        setShadowColor(-16777216);
        this.arcPaint.setColor(0);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(paint);
    }

    public final void drawCorner(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep reverses the gradient and skips the cut-out path.
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = this.path;
        if (negativeSweep) {
            int[] colors = outerColors;
            colors[0] = 0;
            colors[1] = this.clearAlpha;
            colors[2] = this.mediumAlpha;
            colors[3] = this.strongAlpha;
        } else {
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            // Grows the rect by shadowSize on every side, so the shadow ring lies outside the
            // original arc, which the clip path later excludes.
            float outset = -shadowSize;
            rectF.inset(outset, outset);
            int[] colors = outerColors;
            colors[0] = 0;
            colors[1] = this.strongAlpha;
            colors[2] = this.mediumAlpha;
            colors[3] = this.clearAlpha;
        }
        // Half the width is the gradient radius; the y scale below stretches the circle to the
        // rect's height.
        float width = rectF.width() / 2.0f;
        if (width <= 0.0f) {
            return;
        }
        // Example: a grown rect 28 wide with shadowSize 4 gives radius 14, ringStart ≈ 0.714 and
        // stops[2] ≈ 0.857, so the outer 4 units fade from strong to medium to clear.
        float ringStart = 1.0f - (shadowSize / width);
        float[] stops = outerStops;
        stops[1] = ringStart;
        stops[2] = ((1.0f - ringStart) / 2.0f) + ringStart;
        RadialGradient radialGradient = new RadialGradient(rectF.centerX(), rectF.centerY(), width, outerColors, outerStops, Shader.TileMode.CLAMP);
        Paint paint = this.cornerPaint;
        paint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!negativeSweep) {
            // DIFFERENCE clipping keeps the gradient out of the original pie shape, leaving only
            // the outer ring.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.arcPaint);
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
        canvas.restore();
    }

    public final void drawEdge(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize) {
        // Net effect: top moves up by shadowSize and bottom stays put. The strip grows toward the shadow,
        // fading from clear at the top to strong at the bottom.
        rectF.bottom += shadowSize;
        rectF.offset(0.0f, -shadowSize);
        int[] colors = innerColors;
        colors[0] = this.clearAlpha;
        colors[1] = this.mediumAlpha;
        colors[2] = this.strongAlpha;
        Paint paint = this.edgePaint;
        float left = rectF.left;
        paint.setShader(new LinearGradient(left, rectF.top, left, rectF.bottom, colors, innerStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    public final Paint getFillPaint() {
        return this.fillPaint;
    }

    public final void setShadowColor(int color) {
        // setAlphaComponent keeps the color's RGB and replaces its alpha with 68, 20 and 0 out of
        // 255; the strongest level also becomes the fill color.
        this.strongAlpha = ColorUtils.setAlphaComponent(color, 68);
        this.mediumAlpha = ColorUtils.setAlphaComponent(color, 20);
        this.clearAlpha = ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.strongAlpha);
    }
}
