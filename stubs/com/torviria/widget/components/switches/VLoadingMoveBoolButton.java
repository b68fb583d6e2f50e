/*
 * Stand-in for the vendor UI library's com.torviria.widget.components.switches.VLoadingMoveBoolButton:
 * a VMoveBoolButton that draws a turning arc while a waiting tap is pending.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

public class VLoadingMoveBoolButton extends VMoveBoolButton {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isWaiting()) {
            return;
        }
        float size = Math.min(getHeight(), getWidth()) / 2.0f;
        float cx = isChecked() ? getWidth() - getPaddingEnd() - size : getPaddingStart() + size;
        float cy = getHeight() / 2.0f;
        float radius = size / 2.0f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setColor(getCurrentTextColor());
        float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
        canvas.drawArc(arcBounds, start, 270f, false, arcPaint);
        postInvalidateOnAnimation();
    }
}
