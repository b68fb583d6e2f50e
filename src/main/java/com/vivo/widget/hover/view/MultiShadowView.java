/*
 * Draws a filled hover shadow that morphs between a pointer-sized shape and the bounds of a
 * hovered target, and swaps the system pointer icon out and back in around it. onMove centres the
 * view on the pointer and runs the enter animation toward the target's centre and inner shape.
 * onEnter runs the reverse animation back to the pointer and the outer shape, then hides the view
 * and restores the arrow pointer. onPrepare and onStart scale and fade the whole view for press
 * and release. The enter and exit animators write into currentShape, which onDraw reads, and each
 * pair of opposing animations starts from the other's live values, so an interrupted run continues
 * where the other stopped.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import app.device.helper.DeviceUtils;
import app.device.helper.HoverDebugLog;
import app.device.helper.PointerIconUtils;

import model.ColorInterpolator;
import model.HoverShape;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;

/**
 * Inherits decor, darkMode, lightMode, backgroundColor, the alphaLight, alphaMid, alphaSoft and
 * alphaDark levels, first, animatorListener and layoutBounds from AbsHoverView.
 */
public class MultiShadowView extends AbsHoverView {

    final Context context;

    /**
     * Fill paint for the shadow. onMove, onEnter and onColorChanged reset its colour from
     * backgroundColor, the mode handlers force it to black or white, and the enter and exit
     * animators step it through HSV values.
     */
    Paint paint;

    /**
     * Shape drawn after the first frame. The enter and exit animators overwrite its width, height,
     * radius and alpha on every frame, and onPositionChanged sets its size directly.
     */
    final HoverShape currentShape;

    /**
     * Last position applied by the exit animator. Each frame moves the view by the difference
     * between the new animated position and this value, then stores the new value here.
     */
    int animatedX;

    int animatedY;

    /**
     * Centre point that onDraw uses for the rounded rectangle. onMove sets it to half the source
     * size, and onSizeChanged2 sets it to the raw size it is given.
     */
    private int pivotX;

    private int pivotY;

    /**
     * Resting shape that the exit animation morphs back to and the enter animation starts from;
     * replaced on each onScroll.
     */
    private HoverShape outerShape;

    /**
     * Target-sized shape that the enter animation ends on and the exit animation starts from;
     * replaced on each onMove.
     */
    private HoverShape innerShape;

    /**
     * True from the start to the end of either the enter or the exit animation; onCheckReady
     * reports it.
     */
    boolean animating = false;

    /**
     * One easing curve shared by all four animators, so press, release, enter and exit move with
     * the same timing.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);

    /**
     * Each animator is created on first use and then reused. Later runs only swap its
     * PropertyValuesHolders, so its listeners are added once.
     */
    private ValueAnimator enterAnimator;

    private ObjectAnimator downAnimator;

    private ObjectAnimator upAnimator;

    private ValueAnimator exitAnimator;

    /**
     * onInit removes timeoutCallback only while this is true, and the callback clears it when it
     * runs.
     */
    private boolean callbackPending;

    private final MultiShadowView.CheckTimeout timeoutCallback = new MultiShadowView.CheckTimeout();

    /**
     * Guard flags. Each is set when its animation starts and cleared in that animator's end
     * listener, so a repeated call while it runs only logs and returns.
     */
    boolean entering = false;

    boolean exiting = false;

    boolean upping = false;

    boolean downing = false;

    /**
     * Used with DeviceUtils to switch the pointer icon type at the input level, alongside the
     * per-window icon set on decor.
     */
    private final InputManager inputManager;

    /**
     * HSV start, end and current colours for the night-mode fade with pointer style 1; filled just
     * before each enter or exit run.
     */
    final ColorInterpolator nightColors;

    /**
     * HSV endpoints for pointer style 2, fading between the two shadow background colours.
     */
    final ColorInterpolator lightColors;

    /**
     * Shapes start as default HoverShape instances until onMove and onScroll supply real sizes,
     * and the anti-aliased, dithered fill paint starts with backgroundColor.
     */
    public MultiShadowView(Context context) {
        super(context);
        this.context = context;
        this.innerShape = new HoverShape();
        this.outerShape = new HoverShape();
        this.currentShape = new HoverShape();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(context.getColor(backgroundColor));
        DeviceUtils.disableNightMode(this);
        this.inputManager = context.getSystemService(InputManager.class);
        this.nightColors = new ColorInterpolator();
        this.lightColors = new ColorInterpolator();
    }

    /**
     * Returns true when darkMode is forced, or when the system configuration is in night mode and
     * lightMode does not override it. For example, darkMode false, night configuration and
     * lightMode true give false. The result selects alphaMid and alphaSoft over alphaLight and
     * alphaDark throughout the class.
     */
    final boolean isNightModeActive() {
        if (this.darkMode) {
            return true;
        } else {
            int nightMode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                return !this.lightMode;
            }
            return false;
        }
    }

    /**
     * True only for system night mode with lightMode forced on, which is the case
     * isNightModeActive turns off through the override. darkMode is not consulted. onMove and
     * onEnter then paint black for style 1.
     */
    private boolean isDarkThemeActive() {
        int nightMode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES && this.lightMode;
    }

    /**
     * Hides the pointer in three places: it intercepts icon changes on decor, sets the input-level
     * type to TYPE_NULL, and sets decor's own icon to the null system icon. onResume undoes each
     * of these with TYPE_ARROW.
     */
    public final void hideSystemPointer() {
        HoverDebugLog.logDebug("hideSystemPointer");
        DeviceUtils.setInterceptPointerIcon(this.decor, true);
        DeviceUtils.setInputPointerIconType(this.inputManager, PointerIcon.TYPE_NULL);
        this.decor.setPointerIcon(PointerIcon.getSystemIcon(this.context, PointerIcon.TYPE_NULL));
    }

    /**
     * Press animation: over 150 ms it shrinks the whole view to 0.92 scale and fades its alpha
     * from the resting level to alphaSoft in night mode or alphaDark otherwise. downing blocks a
     * restart until the animation ends.
     */
    @Override
    public final void onPrepare() {
        if (this.downing) {
            HoverDebugLog.logDebug("downing");
        } else {
            this.downing = true;
            float startScaleX = 1.0F;
            float startScaleY = 1.0F;
            float startAlpha = this.isNightModeActive() ? this.alphaMid : this.alphaLight;
            // Continue from the current state of a running release animation.
            if (this.upAnimator != null && this.upAnimator.isRunning()) {
                // Values are read before cancel. Cancel also runs the release animator's end
                // listener, which clears upping so a later onStart can run. For example, a release
                // cut off at scale 0.96 presses from 0.96 instead of from 1.0.
                startScaleX = (Float) this.upAnimator.getAnimatedValue("scaleX");
                startScaleY = (Float) this.upAnimator.getAnimatedValue("scaleY");
                startAlpha = (Float) this.upAnimator.getAnimatedValue("alpha");
                this.upAnimator.cancel();
            }

            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", new float[]{startScaleX, 0.92F});
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", new float[]{startScaleY, 0.92F});
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{startAlpha, this.isNightModeActive() ? this.alphaSoft : this.alphaDark});
            // An ObjectAnimator with the property names scaleX, scaleY and alpha drives this
            // view's own setScaleX, setScaleY and setAlpha.
            if (this.downAnimator == null) {
                this.downAnimator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{scaleXHolder, scaleYHolder, alphaHolder});
                this.downAnimator.setInterpolator(this.interpolator);
                this.downAnimator.setDuration(150L);
                this.downAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        MultiShadowView.this.downing = false;
                    }
                });
            } else {
                // On reuse only the from and to values change, and the single end listener is
                // kept.
                this.downAnimator.setValues(new PropertyValuesHolder[]{scaleXHolder, scaleYHolder, alphaHolder});
            }

            this.downAnimator.start();
        }
    }

    /**
     * Release animation, the mirror of onPrepare. It returns scale to 1.0 and alpha to alphaMid in
     * night mode or alphaLight otherwise. It starts from 0.92 and the pressed alpha unless a press
     * is still running.
     */
    @Override
    public final void onStart() {
        if (this.upping) {
            HoverDebugLog.logDebug("upping");
        } else {
            this.upping = true;
            float startScaleX = 0.92F;
            float startScaleY = 0.92F;
            float startAlpha = this.isNightModeActive() ? this.alphaSoft : this.alphaDark;
            // Continue from the current state of a running press animation.
            if (this.downAnimator != null && this.downAnimator.isRunning()) {
                // A running press is sampled and cancelled, and its end listener then clears
                // downing.
                startScaleX = (Float) this.downAnimator.getAnimatedValue("scaleX");
                startScaleY = (Float) this.downAnimator.getAnimatedValue("scaleY");
                startAlpha = (Float) this.downAnimator.getAnimatedValue("alpha");
                this.downAnimator.cancel();
            }

            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", new float[]{startScaleX, 1.0F});
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", new float[]{startScaleY, 1.0F});
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{startAlpha, this.isNightModeActive() ? this.alphaMid : this.alphaLight});
            if (this.upAnimator == null) {
                this.upAnimator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{scaleXHolder, scaleYHolder, alphaHolder});
                this.upAnimator.setInterpolator(this.interpolator);
                this.upAnimator.setDuration(150L);
                this.upAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        MultiShadowView.this.upping = false;
                    }
                });
            } else {
                this.upAnimator.setValues(new PropertyValuesHolder[]{scaleXHolder, scaleYHolder, alphaHolder});
            }

            this.upAnimator.start();
        }
    }

    /**
     * end jumps a running enter or exit animator to its final values and runs its end listener.
     * That clears entering or exiting, settles visibility and the pointer icon, and sets animating
     * to false. Press and release animators are left running.
     */
    @Override
    public final void onStop() {
        if (this.enterAnimator != null && this.enterAnimator.isRunning()) {
            this.enterAnimator.end();
        }

        if (this.exitAnimator != null && this.exitAnimator.isRunning()) {
            this.exitAnimator.end();
        }

    }

    /**
     * Runs the enter animation. It centres the view on the pointer (x, y), then animates its
     * position toward the centre of targetBounds while the drawn shape morphs from the outer shape
     * to the target-sized inner shape. If entering is already set, only the paint colour, the
     * inner shape and the layout are refreshed.
     */
    @Override
    public final void onMove(int x, int y, int radius, Rect sourceBounds, Rect targetBounds) {
        // The colour is reset on each call so that a previous animation's interpolated colour does
        // not persist. Style 1 with isDarkThemeActive paints black.
        this.paint.setColor(this.context.getColor(this.backgroundColor));
        if (this.isDarkThemeActive() && HoverEffect.mCurrentPointerStyle == 1) {
            this.paint.setColor(Color.parseColor("#000000"));
        }

        int innerWidth = targetBounds.width();
        int innerHeight = targetBounds.height();
        float innerAlpha = this.isNightModeActive() ? this.alphaMid : this.alphaLight;
        // The inner shape takes the target's full size and the given corner radius, with alpha
        // chosen by the night check.
        this.setInnerShape(new HoverShape(innerAlpha, innerWidth, innerHeight, radius));
        // The view is laid out as a box the size of sourceBounds, centred on the pointer. For
        // example, a 40x40 source at pointer (200, 300) gives bounds 180,280 to 220,320 and pivot
        // (20, 20). An odd size loses a pixel, since 41 / 2 is 20.
        int pivotX = sourceBounds.width() / 2;
        int pivotY = sourceBounds.height() / 2;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.layoutBounds(x - pivotX, y - pivotY, x + pivotX, y + pivotY);
        if (this.entering) {
            HoverDebugLog.logDebug("entering");
        } else {
            HoverDebugLog.logDebug("enter");
            this.entering = true;
            // The colour fades are set up before the animator starts because its update listener
            // reads startHsv and endHsv. Style 2 goes from the dark to the light shadow colour,
            // and night style 1 goes from black to white.
            if (HoverEffect.mCurrentPointerStyle == 2) {
                int startColor = this.context.getColor(R.color.vigour_shadow_dark_background);
                int endColor = this.context.getColor(R.color.vigour_shadow_light_background);
                Color.colorToHSV(startColor, this.lightColors.startHsv);
                Color.colorToHSV(endColor, this.lightColors.endHsv);
            }

            if (this.isNightModeActive() && HoverEffect.mCurrentPointerStyle == 1) {
                int startColor = Color.parseColor("#000000");
                int endColor = Color.parseColor("#FFFFFF");
                Color.colorToHSV(startColor, this.nightColors.startHsv);
                Color.colorToHSV(endColor, this.nightColors.endHsv);
            }

            // The morph normally starts from the outer shape. Styles 3 and 4 start at the inner
            // size with zero alpha instead, so the shadow only fades in.
            int startWidth = this.outerShape.width();
            int startHeight = this.outerShape.height();
            int startRadius = this.outerShape.radius();
            float startAlpha = this.outerShape.alpha();
            if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
                startWidth = this.innerShape.width();
                startHeight = this.innerShape.height();
                startRadius = this.innerShape.radius();
                startAlpha = 0.0F;
            }

            // arrow is an integer animated from 9 down to 1. For styles 3 and 4 it is passed to
            // PointerIconUtils.setArrowPointerIcon on each frame. An interrupted exit supplies its
            // current value instead.
            int startArrow = 9;
            // Continue from the current state of a running exit animation.
            if (this.exitAnimator != null && this.exitAnimator.isRunning()) {
                // A running exit is sampled and then cancelled. Its end listener then runs: it
                // clears exiting, restores the pointer and hides the view until this animator's
                // start listener shows it again.
                startWidth = (Integer) this.exitAnimator.getAnimatedValue("width");
                startHeight = (Integer) this.exitAnimator.getAnimatedValue("height");
                startRadius = (Integer) this.exitAnimator.getAnimatedValue("radius");
                startAlpha = (Float) this.exitAnimator.getAnimatedValue("alpha");
                startArrow = (Integer) this.exitAnimator.getAnimatedValue("arrow");
                this.exitAnimator.cancel();
            }

            // Each holder is named so that the update listener can read its value by name;
            // position runs from the pointer to the target centre.
            PropertyValuesHolder positionXHolder = PropertyValuesHolder.ofInt("positionX", new int[]{x, targetBounds.centerX()});
            PropertyValuesHolder positionYHolder = PropertyValuesHolder.ofInt("positionY", new int[]{y, targetBounds.centerY()});
            PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width", new int[]{startWidth, this.innerShape.width()});
            PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height", new int[]{startHeight, this.innerShape.height()});
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofInt("radius", new int[]{startRadius, this.innerShape.radius()});
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{startAlpha, this.innerShape.alpha()});
            PropertyValuesHolder colorHolder = PropertyValuesHolder.ofFloat("color", new float[]{0.0F, 1.0F});
            PropertyValuesHolder arrowHolder = PropertyValuesHolder.ofInt("arrow", new int[]{startArrow, 1});
            HoverDebugLog.logDebug("positionX: (" + x + ", " + targetBounds.centerX() + ");positionY: (" + y + ", " + targetBounds.centerY() + ");width: (" + startWidth + ", " + this.innerShape.width() + ");height: (" + startHeight + ", " + this.innerShape.height() + ");radius: (" + startRadius + ", " + this.innerShape.radius() + ");alpha: (" + startAlpha + ", " + this.innerShape.alpha() + ");" + "color: (0, 1);" + "arrow: (" + startArrow + ", 1);");
            // Listeners are attached only when the animator is first built. Later runs reuse them
            // and only call setValues.
            if (this.enterAnimator == null) {
                this.enterAnimator = new ValueAnimator();
                this.enterAnimator.setInterpolator(this.interpolator);
                this.enterAnimator.setDuration(150L);
                this.enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        // The colour fades use the animated fraction, which the interpolator has
                        // already eased, so colour keeps pace with the shape change.
                        if (HoverEffect.mCurrentPointerStyle == 2) {
                            MultiShadowView.this.lightColors.interpolate(animation.getAnimatedFraction());
                            MultiShadowView.this.paint.setColor(Color.HSVToColor(MultiShadowView.this.lightColors.currentHsv));
                        }

                        if (MultiShadowView.this.isNightModeActive() && HoverEffect.mCurrentPointerStyle == 1) {
                            MultiShadowView.this.nightColors.interpolate(animation.getAnimatedFraction());
                            MultiShadowView.this.paint.setColor(Color.HSVToColor(MultiShadowView.this.nightColors.currentHsv));
                        }

                        if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
                            int arrow = (Integer) animation.getAnimatedValue("arrow");
                            PointerIconUtils.setArrowPointerIcon(MultiShadowView.this.context, MultiShadowView.this.decor, arrow, HoverEffect.mCurrentPointerStyle == 3);
                        }

                        // Movement is applied as a delta from the centre of the captured source
                        // Rect, and the Rect is then offset by the same delta so its centre
                        // follows the animated position. For example, centre 100 and animated
                        // value 110 give delta 10 and move the centre to 110, so a next value of
                        // 115 gives delta 5.
                        int newPositionX = (Integer) animation.getAnimatedValue("positionX");
                        int newPositionY = (Integer) animation.getAnimatedValue("positionY");
                        int deltaX = newPositionX - sourceBounds.centerX();
                        int deltaY = newPositionY - sourceBounds.centerY();
                        MultiShadowView.this.currentShape.setWidth((Integer) animation.getAnimatedValue("width"));
                        MultiShadowView.this.currentShape.setHeight((Integer) animation.getAnimatedValue("height"));
                        MultiShadowView.this.currentShape.setRadius((Integer) animation.getAnimatedValue("radius"));
                        MultiShadowView.this.currentShape.setAlpha((Float) animation.getAnimatedValue("alpha"));
                        sourceBounds.offset(deltaX, deltaY);
                        // offsetLeftAndRight and offsetTopAndBottom shift the laid-out view
                        // without a new layout pass.
                        MultiShadowView.this.offsetLeftAndRight(deltaX);
                        MultiShadowView.this.offsetTopAndBottom(deltaY);
                        // The view's own alpha follows the shape alpha, so the fade applies to the
                        // whole view rather than only to the paint.
                        MultiShadowView.this.setAlpha(MultiShadowView.this.currentShape.alpha());
                        MultiShadowView.this.invalidate();
                    }
                });
                this.enterAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        // Styles 1 and 2 hide the system pointer as the shadow appears: style 1
                        // posts the call to a later turn of the message loop, and style 2 makes it
                        // at once. Other styles show the view and leave the pointer until the end
                        // listener.
                        if (HoverEffect.mCurrentPointerStyle == 1) {
                            MultiShadowView.this.setVisibility(View.VISIBLE);
                            MultiShadowView.this.post(MultiShadowView.this::hideSystemPointer);
                        } else if (HoverEffect.mCurrentPointerStyle == 2) {
                            MultiShadowView.this.setVisibility(View.VISIBLE);
                            MultiShadowView.this.hideSystemPointer();
                        } else {
                            MultiShadowView.this.setVisibility(View.VISIBLE);
                        }

                        MultiShadowView.this.animating = true;
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        MultiShadowView.this.setVisibility(View.VISIBLE);
                        // Styles 3 and 4 keep the pointer, with its arrow icon stepped each frame,
                        // until the animation ends, and only then hide it.
                        if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
                            MultiShadowView.this.hideSystemPointer();
                        }

                        // Clearing entering here is what lets the next onMove start another enter
                        // animation.
                        MultiShadowView.this.animating = false;
                        MultiShadowView.this.entering = false;
                    }
                });
            }

            this.enterAnimator.setValues(new PropertyValuesHolder[]{positionXHolder, positionYHolder, widthHolder, heightHolder, radiusHolder, alphaHolder, colorHolder, arrowHolder});
            this.enterAnimator.start();
        }
    }

    /**
     * Runs the exit animation, the reverse of onMove's. It goes from the centre of bounds, or from
     * the enter animator's live values, back to the pointer (x, y) while morphing to the outer
     * shape. It then hides the view and restores the arrow pointer. exiting blocks a second start
     * while the animation runs.
     */
    @Override
    public final void onEnter(int x, int y, Rect bounds) {
        this.paint.setColor(this.context.getColor(this.backgroundColor));
        if (this.isDarkThemeActive() && HoverEffect.mCurrentPointerStyle == 1) {
            this.paint.setColor(Color.parseColor("#000000"));
        }

        if (this.exiting) {
            HoverDebugLog.logDebug("Exiting");
        } else {
            HoverDebugLog.logDebug("exit");
            this.exiting = true;
            int outerAlpha;
            int outerHeight;
            // The HSV endpoints are the reverse of onMove's: light to dark for style 2 and white
            // to black for night style 1. outerAlpha and outerHeight hold colours only here and
            // are reused for the start position below.
            if (HoverEffect.mCurrentPointerStyle == 2) {
                outerAlpha = this.context.getColor(R.color.vigour_shadow_light_background);
                outerHeight = this.context.getColor(R.color.vigour_shadow_dark_background);
                Color.colorToHSV(outerAlpha, this.lightColors.startHsv);
                Color.colorToHSV(outerHeight, this.lightColors.endHsv);
            }

            if (this.isNightModeActive() && HoverEffect.mCurrentPointerStyle == 1) {
                outerAlpha = Color.parseColor("#FFFFFF");
                outerHeight = Color.parseColor("#000000");
                Color.colorToHSV(outerAlpha, this.nightColors.startHsv);
                Color.colorToHSV(outerHeight, this.nightColors.endHsv);
            }

            // outerAlpha and outerHeight now hold the start position, the centre of bounds.
            // outerWidth holds the start arrow value, which is 1 unless an enter run is cut off.
            outerAlpha = bounds.centerX();
            outerHeight = bounds.centerY();
            int innerWidth = this.innerShape.width();
            int innerHeight = this.innerShape.height();
            int innerRadius = this.innerShape.radius();
            float innerAlpha = this.innerShape.alpha();
            int outerWidth = 1;
            // Continue from the current state of a running enter animation.
            if (this.enterAnimator != null && this.enterAnimator.isRunning()) {
                // A running enter is sampled and cancelled. Its end listener then sets the view
                // visible, clears entering and, for styles 3 and 4, hides the pointer before this
                // run starts.
                outerAlpha = (Integer) this.enterAnimator.getAnimatedValue("positionX");
                outerHeight = (Integer) this.enterAnimator.getAnimatedValue("positionY");
                innerWidth = (Integer) this.enterAnimator.getAnimatedValue("width");
                innerHeight = (Integer) this.enterAnimator.getAnimatedValue("height");
                innerRadius = (Integer) this.enterAnimator.getAnimatedValue("radius");
                innerAlpha = (Float) this.enterAnimator.getAnimatedValue("alpha");
                outerWidth = (Integer) this.enterAnimator.getAnimatedValue("arrow");
                this.enterAnimator.cancel();
            }

            // animatedX and animatedY must equal the start position before the first frame. The
            // update listener moves the view by the difference from them, so a stale value would
            // shift the view on the first frame.
            this.animatedX = outerAlpha;
            this.animatedY = outerHeight;
            // outerHeightx receives the outer shape's width and outerWidthx its height. Styles 3
            // and 4 end at the inner size with zero alpha, so the shadow only fades out.
            int outerHeightx = this.outerShape.width();
            int outerWidthx = this.outerShape.height();
            int outerRadius = this.outerShape.radius();
            float outerAlphax = this.outerShape.alpha();
            if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
                outerHeightx = this.innerShape.width();
                outerWidthx = this.innerShape.height();
                outerRadius = this.innerShape.radius();
                outerAlphax = 0.0F;
            }

            // Position runs from the start point to the pointer, and arrow runs from its start
            // value up to 9.
            PropertyValuesHolder positionXHolder = PropertyValuesHolder.ofInt("positionX", new int[]{outerAlpha, x});
            PropertyValuesHolder positionYHolder = PropertyValuesHolder.ofInt("positionY", new int[]{outerHeight, y});
            PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width", new int[]{innerWidth, outerHeightx});
            PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height", new int[]{innerHeight, outerWidthx});
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofInt("radius", new int[]{innerRadius, outerRadius});
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{innerAlpha, outerAlphax});
            PropertyValuesHolder colorHolder = PropertyValuesHolder.ofFloat("color", new float[]{0.0F, 1.0F});
            PropertyValuesHolder arrowHolder = PropertyValuesHolder.ofInt("arrow", new int[]{outerWidth, 9});
            HoverDebugLog.logDebug("positionX: (" + outerAlpha + ", " + x + ");positionY: (" + outerHeight + ", " + y + ");width: (" + innerWidth + ", " + outerHeightx + ");height: (" + innerHeight + ", " + outerWidthx + ");radius: (" + innerRadius + ", " + outerRadius + ");alpha: (" + innerAlpha + ", " + outerAlphax + ");" + "color: (0, 1);" + "arrow: (" + outerWidth + ", 9);");
            if (this.exitAnimator == null) {
                this.exitAnimator = new ValueAnimator();
                this.exitAnimator.setInterpolator(this.interpolator);
                this.exitAnimator.setDuration(150L);
                this.exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        if (HoverEffect.mCurrentPointerStyle == 2) {
                            MultiShadowView.this.lightColors.interpolate(animation.getAnimatedFraction());
                            MultiShadowView.this.paint.setColor(Color.HSVToColor(MultiShadowView.this.lightColors.currentHsv));
                        }

                        if (MultiShadowView.this.isNightModeActive() && HoverEffect.mCurrentPointerStyle == 1) {
                            MultiShadowView.this.nightColors.interpolate(animation.getAnimatedFraction());
                            MultiShadowView.this.paint.setColor(Color.HSVToColor(MultiShadowView.this.nightColors.currentHsv));
                        }

                        if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
                            int arrow = (Integer) animation.getAnimatedValue("arrow");
                            PointerIconUtils.setArrowPointerIcon(MultiShadowView.this.context, MultiShadowView.this.decor, arrow, HoverEffect.mCurrentPointerStyle == 3);
                        }

                        // Unlike the enter listener, this takes the delta from animatedX and
                        // animatedY, the last applied position, and then advances those fields.
                        // For example, a start of 120 followed by frames at 112 and 105 moves the
                        // view by -8 and then -7. The captured bounds Rect is offset by the same
                        // delta.
                        int newPositionX = (Integer) animation.getAnimatedValue("positionX");
                        int newPositionY = (Integer) animation.getAnimatedValue("positionY");
                        int deltaX = newPositionX - MultiShadowView.this.animatedX;
                        int deltaY = newPositionY - MultiShadowView.this.animatedY;
                        MultiShadowView.this.animatedX = newPositionX;
                        MultiShadowView.this.animatedY = newPositionY;
                        MultiShadowView.this.currentShape.setWidth((Integer) animation.getAnimatedValue("width"));
                        MultiShadowView.this.currentShape.setHeight((Integer) animation.getAnimatedValue("height"));
                        MultiShadowView.this.currentShape.setRadius((Integer) animation.getAnimatedValue("radius"));
                        MultiShadowView.this.currentShape.setAlpha((Float) animation.getAnimatedValue("alpha"));
                        bounds.offset(deltaX, deltaY);
                        MultiShadowView.this.offsetLeftAndRight(deltaX);
                        MultiShadowView.this.offsetTopAndBottom(deltaY);
                        MultiShadowView.this.setAlpha(MultiShadowView.this.currentShape.alpha());
                        MultiShadowView.this.invalidate();
                    }
                });
                this.exitAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        MultiShadowView.this.animating = true;
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Style 1 hides the view first and posts onResume, so the arrow pointer
                        // returns on a later loop turn. Other styles restore the pointer
                        // immediately and then hide the view.
                        if (HoverEffect.mCurrentPointerStyle == 1) {
                            MultiShadowView.this.setVisibility(View.INVISIBLE);
                            post(MultiShadowView.this::onResume);
                        } else {
                            MultiShadowView.this.onResume();
                            MultiShadowView.this.setVisibility(View.INVISIBLE);
                        }

                        MultiShadowView.this.animating = false;
                        // Clearing exiting re-enables onEnter. If animatorListener is set, it is
                        // told the exit has finished; the enter animator never calls it.
                        MultiShadowView.this.exiting = false;
                        if (MultiShadowView.this.animatorListener != null) {
                            MultiShadowView.this.animatorListener.onAnimationEnd();
                        }

                    }
                });
            }

            this.exitAnimator.setValues(new PropertyValuesHolder[]{positionXHolder, positionYHolder, widthHolder, heightHolder, radiusHolder, alphaHolder, colorHolder, arrowHolder});
            this.exitAnimator.start();
        }
    }

    /**
     * Replaces the outer shape with one matching bounds and a fixed alpha, lays the view out over
     * bounds and applies that alpha, all without animation. The next enter run morphs from this
     * shape.
     */
    @Override
    public final void onScroll(int radius, Rect bounds) {
        this.setOuterShape(new HoverShape(0.5546577F, bounds.width(), bounds.height(), radius));
        this.layoutBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        this.setAlpha(this.outerShape.alpha());
    }

    /**
     * True only while the enter or exit animator runs, as tracked by the animating flag.
     */
    @Override
    public final boolean onCheckReady() {
        return this.animating;
    }

    /**
     * Cancels the pending timeout callback if the flag says one is posted.
     */
    @Override
    public final void onInit() {
        if (this.callbackPending) {
            HoverDebugLog.logDebug("remove callback");
            this.removeCallbacks(this.timeoutCallback);
            this.callbackPending = false;
        }

    }

    /**
     * Stores the given size directly as the drawing centre that onDraw uses.
     */
    @Override
    public final void onSizeChanged2(int w, int h) {
        this.pivotX = w;
        this.pivotY = h;
    }

    /**
     * Reverses hideSystemPointer: it stops intercepting icon changes on decor and sets both the
     * input-level type and decor's icon to the arrow. The exit animator's end listener and the
     * timeout callback call it after hiding the view.
     */
    @Override
    public final void onResume() {
        HoverDebugLog.logDebug("showSystemPointer");
        DeviceUtils.setInterceptPointerIcon(this.decor, false);
        DeviceUtils.setInputPointerIconType(this.inputManager, PointerIcon.TYPE_ARROW);
        this.decor.setPointerIcon(PointerIcon.getSystemIcon(this.context, PointerIcon.TYPE_ARROW));
    }

    /**
     * Reapplies the current backgroundColor to the paint without redrawing; the next invalidate
     * shows it.
     */
    @Override
    public final void onColorChanged() {
        this.paint.setColor(this.context.getColor(this.backgroundColor));
    }

    /**
     * Forced dark mode paints white at alphaMid; otherwise the paint is black at alphaLight. The
     * view is then redrawn.
     */
    @Override
    protected final void onDarkModeChanged() {
        if (this.darkMode) {
            this.paint.setColor(Color.parseColor("#FFFFFF"));
            this.setAlpha(this.alphaMid);
        } else {
            this.paint.setColor(Color.parseColor("#000000"));
            this.setAlpha(this.alphaLight);
        }

        this.invalidate();
    }

    /**
     * Forced light mode paints black at alphaLight; otherwise the paint is white at alphaMid.
     * isNightModeActive also honours lightMode for later animations.
     */
    @Override
    protected final void onLightModeChanged() {
        if (this.lightMode) {
            this.paint.setColor(Color.parseColor("#000000"));
            this.setAlpha(this.alphaLight);
        } else {
            this.paint.setColor(Color.parseColor("#FFFFFF"));
            this.setAlpha(this.alphaMid);
        }

        this.invalidate();
    }

    /**
     * While the inherited first flag is set, the draw is a circle of the outer radius that touches
     * the top-left of the view. Every later draw is a rounded rectangle of currentShape's size
     * centred on the pivot. For example, pivot (50, 20) and an 80x30 shape give 10,5 to 90,35.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.first) {
            canvas.drawCircle((float) this.outerShape.radius(), (float) this.outerShape.radius(), (float) this.outerShape.radius(), this.paint);
            this.first = false;
        } else {
            float left = (float) this.pivotX - (float) this.currentShape.width() / 2.0F;
            float top = (float) this.pivotY - (float) this.currentShape.height() / 2.0F;
            float right = (float) this.pivotX + (float) this.currentShape.width() / 2.0F;
            float bottom = (float) this.pivotY + (float) this.currentShape.height() / 2.0F;
            canvas.drawRoundRect(left, top, right, bottom, (float) this.currentShape.radius(), (float) this.currentShape.radius(), this.paint);
        }

    }

    /**
     * Sets the drawn and inner shapes to the given size without redrawing. A running enter or exit
     * animator overwrites the drawn size on its next frame.
     */
    @Override
    public final void onPositionChanged(int width, int height) {
        this.currentShape.setWidth(width);
        this.currentShape.setHeight(height);
        this.innerShape.setWidth(width);
        this.innerShape.setHeight(height);
    }

    /**
     * Replaces the reference. The animators read innerShape only when a run is built, so a change
     * takes effect on the next enter or exit.
     */
    public void setInnerShape(HoverShape shape) {
        this.innerShape = shape;
    }

    public void setOuterShape(HoverShape shape) {
        this.outerShape = shape;
    }

    // Hides the shadow and restores the system pointer when the pending timeout fires.
    private class CheckTimeout implements Runnable {
        CheckTimeout() {}

        @Override
        public final void run() {
            HoverDebugLog.logDebug("run callback");
            // Clearing the flag first stops onInit from trying to remove a callback that has
            // already run.
            MultiShadowView.this.callbackPending = false;
            MultiShadowView.this.setVisibility(View.INVISIBLE);
            // onResume is posted rather than called, as the style 1 exit path also does.
            MultiShadowView.this.post(MultiShadowView.this::onResume);
        }
    }
}
