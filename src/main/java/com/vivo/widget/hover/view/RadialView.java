/*
 * Base hover view that animates its own scale, translation, alpha and visibility through a single
 * AnimatorSet field. Each of onPrepare, onStart, onMove and onEnter first cancels the previous set
 * and strips its listeners, then builds and starts a new one, so only one set runs at a time and a
 * replaced set can no longer fire into the new state. Subclasses supply their shape through
 * prepareShape, which onSizeChanged calls on every resize. onInit only cancels the current set,
 * and onCheckReady always reports false.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;

abstract public class RadialView extends AbsHoverView {
    /**
     * Passed to setVisibility when onMove's set starts; its value 0 is the same as View.VISIBLE.
     */
    public static final int VISIBLE;
    /**
     * Null until the first animation callback builds a set; each later callback cancels it and
     * then replaces it.
     */
    private AnimatorSet animatorSet;

    static {
        VISIBLE = 0;
    }

    /**
     * Builds the subclass's shape; onSizeChanged calls it after the superclass has taken the new
     * size.
     */
    protected abstract void prepareShape();

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareShape();
        // The gradient radius is the larger side, e.g. 200 for a 200x80 view; the guard skips the
        // gradient until both sides are positive.
        if (getWidth() > 0 && getHeight() > 0) {
            new RadialGradient(0f, 0f, (float) Math.max(getWidth(), getHeight()), (int[]) null, (float[]) null,
                    Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.save();
        throw null;
    }

    /**
     * Returns the view to rest, meaning scale 1 and no translation, over 150 ms. It animates from
     * the current values, so an interrupted animation carries on without a jump.
     */
    @Override
    public final void onPrepare() {
        // cancel still delivers the old set's cancel and end callbacks before its listeners are
        // removed. For example, onEnter's hide-on-end still takes effect.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0f);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY);
        animatorSet.setDuration(150L);
        animatorSet.setInterpolator(null);
        animatorSet.addListener(new AnimatorListenerAdapter() { });
        animatorSet.start();
    }

    /**
     * Grows the view from its current scale to the inherited scaleCoefficient over 150 ms, leaving
     * translation and alpha unchanged.
     */
    @Override
    public final void onStart() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleCoefficient);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleCoefficient);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(150L);
        animatorSet.setInterpolator(null);
        animatorSet.addListener(new AnimatorListenerAdapter() { });
        animatorSet.start();
    }

    /**
     * Re-lays the view at newBounds, then replays the appear animation over 150 ms. Scale goes
     * from 1 to scaleCoefficient and alpha from 0 to 1. The start values are fixed rather than
     * read from the view, so every move restarts the appearance.
     */
    @Override
    public void onMove(int newStyle, int point, int position, Rect newBounds, Rect contentBounds) {
        // Layout happens before the set starts, so the animation plays at the new bounds.
        layout(newBounds.left, newBounds.top, newBounds.right, newBounds.bottom);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, scaleCoefficient);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, scaleCoefficient);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(150L);
        animatorSet.setInterpolator(null);
        animatorSet.addListener(new AnimatorListenerAdapter() { });
        // Shows the view only once the set actually starts, undoing the INVISIBLE that onEnter's
        // end listener may have left.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Hides the view over 117 ms. Scale and translation return to rest while alpha fades from a
     * fixed 1 to 0, then the end listener sets INVISIBLE.
     */
    @Override
    public final void onEnter(int newStyle, int point, Rect contentBounds) {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha, translationX, translationY);
        animatorSet.setDuration(117L);
        animatorSet.setInterpolator(null);
        animatorSet.addListener(new AnimatorListenerAdapter() { });
        // onAnimationEnd also fires when the set is cancelled by a later callback. The view
        // therefore ends INVISIBLE even then, until onMove's start listener shows it again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onScroll(int newStyle, Rect contentBounds) {

    }

    /**
     * Stops the running animation, so a reused view starts from rest.
     */
    @Override
    public void onInit() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
    }

    @Override
    public final boolean onCheckReady() {
        return false;
    }

    public void setBgAlpha(int alpha) {

    }

    protected RadialView() {
        super(null);
    }
}
