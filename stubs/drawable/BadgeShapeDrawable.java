/*
 * Stand-in for the vendor UI library's badge shape drawable (named drawable.BadgeShapeDrawable by its
 * caller): a rounded rectangle filled with a colour state list.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a rounded rectangle in the colour the fill list gives for the current
 * state, scaled by the drawable's alpha; without a fill list nothing is drawn.
 */
public class BadgeShapeDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ColorStateList fillColor;
    private float cornerSize;
    private int alpha = 255;

    public ColorStateList getFillColor() {
        return fillColor;
    }

    public void setFillColor(ColorStateList fillColor) {
        this.fillColor = fillColor;
        invalidateSelf();
    }

    /** Corner radius in px. */
    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return fillColor != null && fillColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        if (fillColor == null) {
            return;
        }
        int color = fillColor.getColorForState(getState(), fillColor.getDefaultColor());
        paint.setColor(color);
        paint.setAlpha(Math.round(android.graphics.Color.alpha(color) * alpha / 255f));
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
