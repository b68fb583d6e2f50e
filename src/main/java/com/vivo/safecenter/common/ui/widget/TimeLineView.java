/*
 * Draws one node of a vertical timeline: a circle bitmap near the top with a thin vertical line
 * running below it. The constructor reads the circle size, line width, line colour and two
 * drawables from the TimeLineView styleable attributes, then pre-renders each drawable into a
 * square bitmap of circleSize pixels. On each pass, onDraw picks the bitmap from circleState and
 * draws the line segments. setCircleState changes that state and redraws only when the new value
 * differs.
 */
package com.vivo.safecenter.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.ui.LocaleUtils;

public class TimeLineView extends View {
    /**
     * Stays -1 until setCircleState is called; onDraw treats 1 as active and every other value,
     * including -1, as default, and draws the short top segment only for 0.
     */
    private int circleState;
    private float circleSize;
    private float lineWidth;
    private final Paint bitmapPaint;
    private final RectF bottomRect;
    private Bitmap defaultBitmap;
    private Bitmap activeBitmap;
    private int lineColor;
    private final Paint linePaint;
    private final RectF topRect;
    private Context context;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context2, AttributeSet attrs, int defStyle) {
        super(context2, attrs, defStyle);
        this.circleState = -1;
        this.bitmapPaint = new Paint();
        this.linePaint = new Paint();
        new RectF();
        this.topRect = new RectF();
        this.bottomRect = new RectF();
        this.context = context2;
        getResources().getDisplayMetrics();
        // Both drawables are dereferenced below, so the layout must supply both defaultBg and
        // activeBg.
        TypedArray a = context2.obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        Drawable defaultDrawable = a.getDrawable(R.styleable.TimeLineView_defaultBg);
        Drawable activeDrawable = a.getDrawable(R.styleable.TimeLineView_activeBg);
        // Defaults are 14 dp for the circle and 2 dp for the line; the circle size is truncated to
        // whole pixels, while the line width stays fractional until onDraw halves it.
        circleSize = (float) a.getDimensionPixelOffset(R.styleable.TimeLineView_circleSize, LocaleUtils.dpToPx(this.context, 14.0f));
        lineWidth = a.getDimension(R.styleable.TimeLineView_lineWidth, LocaleUtils.dpToPx(this.context, 2.0f));
        lineColor = a.getColor(R.styleable.TimeLineView_lineColor, Color.parseColor("#F7F7F7"));
        a.recycle();
        // An opaque drawable gives RGB_565 without alpha; the choice follows the
        // default drawable only but is reused for the active bitmap.
        Bitmap.Config conf = defaultDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // The drawable is drawn into these bounds once here, so later changes to the drawables do
        // not reach the bitmaps.
        defaultBitmap = Bitmap.createBitmap((int) circleSize, (int) circleSize, conf);
        Canvas canvas = new Canvas(defaultBitmap);
        int size = (int) circleSize;
        defaultDrawable.setBounds(0, 0, size, size);
        defaultDrawable.draw(canvas);
        activeBitmap = Bitmap.createBitmap((int) circleSize, (int) circleSize, conf);
        Canvas canvas2 = new Canvas(activeBitmap);
        int size2 = (int) circleSize;
        activeDrawable.setBounds(0, 0, size2, size2);
        activeDrawable.draw(canvas2);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int status = this.circleState;
        super.onDraw(canvas);
        getWidth();
        int height = getHeight();
        // The line is centred on the circle's vertical axis: with circleSize 42 px and lineWidth 6
        // px, offset is 21 and widthOffset is 3, so the line spans x from 18 to 24.
        int offset = (int) this.circleSize / 2;
        int widthOffset = (int) (this.lineWidth / 2.0f);
        int lineLeft = offset - widthOffset;
        int lineRight = offset + widthOffset;
        Paint paint = this.linePaint;
        paint.setColor(this.lineColor);
        paint.setStyle(Paint.Style.FILL);
        // State 0 adds a 3 dp stub from the top edge down to where the bitmap starts.
        if (status == 0) {
            this.topRect.set((float) lineLeft, 0.0f, (float) lineRight, (float) LocaleUtils.dpToPx(this.context, 3.0f));
            canvas.drawRect(this.topRect, paint);
        }
        // The lower segment always runs from y = circleSize to the bottom of the view, whichever
        // bitmap is drawn.
        this.bottomRect.set((float) lineLeft, this.circleSize, (float) lineRight, (float) height);
        canvas.drawRect(this.bottomRect, paint);
        if (status == 1) {
            // Both bitmaps sit at x 0 and 3 dp down, the same point where the top stub ends.
            canvas.drawBitmap(this.activeBitmap, 0.0f, (float) LocaleUtils.dpToPx(this.context, 3.0f), this.bitmapPaint);
        } else {
            canvas.drawBitmap(this.defaultBitmap, 0.0f, (float) LocaleUtils.dpToPx(this.context, 3.0f), this.bitmapPaint);
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setCircleState(int state) {
        if (this.context == null) return;
        SafeCenterLog.logDebug("SafeCenter_TimeLineView", "status->" + state);
        // Equal states skip invalidate, so repeated calls with the same value cause no redraw.
        if (this.circleState != state) {
            this.circleState = state;
            invalidate();
        }
    }
}
