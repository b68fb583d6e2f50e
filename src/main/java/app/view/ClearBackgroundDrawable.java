/*
 * A ColorDrawable that keeps the color it was given but paints its bounds with a fully transparent
 * paint, so drawing it leaves the canvas unchanged; showText uses it as the window background
 * below API 34.
 */
package app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

final class ClearBackgroundDrawable extends ColorDrawable {
    ClearBackgroundDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT); // 设置背景为全透明
        canvas.drawRect(bounds, paint);
    }
}
