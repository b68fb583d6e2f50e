package com.vivo.safecenter.screenshare.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The phone picture at the top of the screen-share privacy page. It draws a phone screen with the
 * five things a shared screen can carry: a notification banner, the call screen, the status bar, a
 * small window and the side bar. An item whose privacy switch is on is kept off the shared screen,
 * so it fades to an outline; switching it off fades it back in.
 */
public class ScreenSharePrivacySignalView extends View {
    private static final int NOTIFY = 0;
    private static final int SYSTEM_CALL = 1;
    private static final int STATUS_BAR = 2;
    private static final int SMALL_WINDOW = 3;
    private static final int SIDE_BAR = 4;
    private static final long DURATION = 300L;
    private static final int[] COLORS = {0xFF4C8DF6, 0xFF2EC66F, 0xFF8A8A8A, 0xFFF5A623, 0xFF9B6CF2};

    /** Per item: 1 while it shows on the shared screen, 0 while it is hidden. */
    private final float[] shown = {1f, 1f, 1f, 1f, 1f};
    private final ValueAnimator[] animators = new ValueAnimator[5];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ScreenSharePrivacySignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initNotifyState(boolean off) {
        initState(NOTIFY, off);
    }

    public void initSystemCallState(boolean off) {
        initState(SYSTEM_CALL, off);
    }

    public void initStatusBarState(boolean off) {
        initState(STATUS_BAR, off);
    }

    public void initSmallWindowState(boolean off) {
        initState(SMALL_WINDOW, off);
    }

    public void initSideBarState(boolean off) {
        initState(SIDE_BAR, off);
    }

    public void onNotifySwitchOn() {
        animateTo(NOTIFY, 0f);
    }

    public void onNotifySwitchOff() {
        animateTo(NOTIFY, 1f);
    }

    public void onSystemCallSwitchOn() {
        animateTo(SYSTEM_CALL, 0f);
    }

    public void onSystemCallSwitchOff() {
        animateTo(SYSTEM_CALL, 1f);
    }

    public void onStatusBarSwitchOn() {
        animateTo(STATUS_BAR, 0f);
    }

    public void onStatusBarSwitchOff() {
        animateTo(STATUS_BAR, 1f);
    }

    public void onSmallWindowSwitchOn() {
        animateTo(SMALL_WINDOW, 0f);
    }

    public void onSmallWindowSwitchOff() {
        animateTo(SMALL_WINDOW, 1f);
    }

    public void onSideBarSwitchOn() {
        animateTo(SIDE_BAR, 0f);
    }

    public void onSideBarSwitchOff() {
        animateTo(SIDE_BAR, 1f);
    }

    /** Stops every running fade; the page is going away. */
    public void release() {
        for (int i = 0; i < animators.length; i++) {
            if (animators[i] != null) {
                animators[i].cancel();
                animators[i] = null;
            }
        }
    }

    private void initState(int item, boolean off) {
        if (animators[item] != null) {
            animators[item].cancel();
        }
        shown[item] = off ? 1f : 0f;
        invalidate();
    }

    private void animateTo(final int item, float target) {
        if (animators[item] != null) {
            animators[item].cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(shown[item], target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown[item] = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animators[item] = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = Math.min(height / 2f, getWidth() - getPaddingLeft() - getPaddingRight());
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = (getWidth() - width) / 2f;
        float top = getPaddingTop();
        float unit = width / 20f;
        // The phone frame.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 2f);
        paint.setColor(Color.DKGRAY);
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, unit * 2, unit * 2, paint);
        drawItem(canvas, STATUS_BAR, left + unit, top + unit, left + width - unit, top + unit * 2.5f);
        drawItem(canvas, NOTIFY, left + unit * 2, top + unit * 3.5f, left + width - unit * 2, top + unit * 7f);
        drawItem(canvas, SIDE_BAR, left + unit, top + height * 0.3f, left + unit * 2.5f, top + height * 0.7f);
        drawItem(canvas, SMALL_WINDOW, left + width * 0.55f, top + height * 0.35f, left + width - unit * 2,
                top + height * 0.55f);
        float cx = left + width / 2f;
        drawItem(canvas, SYSTEM_CALL, cx - unit * 2, top + height - unit * 6, cx + unit * 2, top + height - unit * 2);
    }

    /** A shown item is filled in its colour; a hidden one keeps only a faint outline. */
    private void drawItem(Canvas canvas, int item, float l, float t, float r, float b) {
        rect.set(l, t, r, b);
        paint.setColor(COLORS[item]);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha((int) (255 * shown[item]));
        canvas.drawRoundRect(rect, (b - t) / 4f, (b - t) / 4f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(0x60);
        canvas.drawRoundRect(rect, (b - t) / 4f, (b - t) / 4f, paint);
    }
}
