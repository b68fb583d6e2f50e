/*
 * Moves a view with the finger, lets it fling after release, resists pulls past the edges and
 * bounces it back inside. Each touch event goes to handleTouch first, then to onActionDown,
 * updatePosition or onActionUp. onActionUp starts either two FlingAnimations or the rollback
 * animators. Fling frames pass through FlingXYListener into onXFlingUpdate and onYFlingUpdate,
 * which hand an edge hit to a ReboundOverScroller. The scroller callbacks, the fling stop listener
 * and the rollback end listeners call finishAnimation only once isIdle reports nothing running and
 * canAnimate is set.
 */
package velrolix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import listener.OnPositionChangeListener;
import listener.OnSlideCancelListener;
import overscroll.ReboundOverScroller;
import app.sybenix.SybeNixLog;

public final class WaterSlider extends BaseSlider<WaterSlider> {

    /**
     * Fling friction from calculateParams, never below 0.1. Both flings and both scrollers start
     * from it.
     */
    private float friction;
    /**
     * When one axis hits an edge, the other axis's running fling gets friction times this factor.
     */
    private float frictionFactor;

    /**
     * Builds the rebound scrollers and rollback animators that onActionUp and the fling handlers
     * drive. flingAnimX and flingAnimY stay null until the first startFling.
     */
    public WaterSlider(
            Context context,
            View targetView,
            WindowManager windowManager,
            int width,
            int height
    ) {
        // The super constructor has already run calculateParams, so friction holds its computed
        // value when the scroller frictions are set below. A later setSize recomputes friction but
        // does not reset these scroller frictions.
        super(context, targetView, windowManager, width, height);
        flingDataX = new FloatValueHolder();
        flingDataY = new FloatValueHolder();

        scrollerX = new ReboundOverScroller(context);
        // Axis factors from VelroLixConfig scale the rebound friction per axis. The default of 1
        // leaves it unchanged.
        scrollerX.setFriction(friction* VelroLixConfig.xFactor);
        scrollerXCallback = new XScrollerCallback(this);

        scrollerY = new ReboundOverScroller(context);
        scrollerY.setFriction(friction*VelroLixConfig.yFactor);
        scrollerYCallback = new YScrollerCallback(this);

        rollbackAnimX = new ValueAnimator();
        // The rollback animators start with no values. onActionUp sets float values before each
        // start, which the float cast in AnimUpdateListener needs.
        rollbackAnimX.addUpdateListener(new AnimUpdateListener(this, 0));
        rollbackAnimX.addListener(new FlingEndListener(this));

        rollbackAnimY = new ValueAnimator();
        rollbackAnimY.addUpdateListener(new AnimUpdateListener(this, 1));
        rollbackAnimY.addListener(new RollbackEndListener(this));
    }

    /**
     * Called for each Y fling frame. Past the top or bottom limit, the fling is cancelled, a
     * running X fling has its friction set to friction*frictionFactor, and scrollerY rebounds to
     * edgeMargin inside the edge. E.g. rangeMaxY 2280, viewHeight 400 and edgeMargin 28 give a
     * limit of 1880 and a target of 1852. The velocity is truncated to int.
     */
    public static void onYFlingUpdate(
            WaterSlider w,
            DynamicAnimation dynamicAnimation,
            float value,
            float velocity
    ) {
        // windowX keeps whatever the X fling or its rebound last wrote, so each dispatch carries
        // both axes.
        w.windowY = (int) (value + 0.5f);
        w.dispatchPosition(w.windowX, w.windowY, 1);

        if(w.windowY > (int) (w.rangeMaxY-w.viewHeight + 0.5f)) {
            // Cancelling stops further frames from this fling. FlingStopListener ignores a
            // cancelled end, so the rebound's stop callback is what finishes the slide.
            dynamicAnimation.cancel();
            if(w.flingAnimX != null) {
                if(w.flingAnimX.isRunning()) {
                    w.flingAnimX.setFriction(w.friction*w.frictionFactor);
                }
            }
            // scrollerY takes over from the overshot position with the fling's current velocity,
            // and YScrollerCallback then writes each of its frames to windowY.
            w.scrollerY.startWaterBackY(
                    w.windowY,
                    (int) (w.rangeMaxY-w.viewHeight-w.edgeMargin+ 0.5f),
                    (int) velocity
            );
            w.scrollerY.startAnimation(w.scrollerYCallback);
        }else if(w.windowY < (int) (w.rangeMinY + 0.5f)) {
            dynamicAnimation.cancel();
            if(w.flingAnimX != null) {
                if(w.flingAnimX.isRunning()) {
                    w.flingAnimX.setFriction(w.friction*w.frictionFactor);
                }
            }
            // Top edge target is rangeMinY + edgeMargin; for example, 0 + 28 gives 28.
            w.scrollerY.startWaterBackY(
                    w.windowY,
                    (int) (w.rangeMinY+w.edgeMargin+ 0.5f),
                    (int) velocity
            );
            w.scrollerY.startAnimation(w.scrollerYCallback);
        }

    }

    /**
     * X counterpart of onYFlingUpdate, called for each X fling frame. It rounds the value into
     * windowX and dispatches it. Past the right limit, rangeMaxX - viewWidth, the fling is
     * cancelled, a running Y fling gets friction*frictionFactor, and scrollerX rebounds to
     * edgeMargin inside. For example, rangeMaxX 1080, viewWidth 200 and edgeMargin 28 give a limit
     * of 880 and a target of 852. The left edge rebounds to rangeMinX + edgeMargin.
     */
    public static void onXFlingUpdate(
            WaterSlider w,
            DynamicAnimation dynamicAnimation,
            float value,
            float velocity
    ) {
        w.windowX = (int)(value+ 0.5f);
        w.dispatchPosition(w.windowX, w.windowY, 1);

        if(w.windowX > (int)(w.rangeMaxX-w.viewWidth+ 0.5f)) {
            dynamicAnimation.cancel();
            if(w.flingAnimY != null) {
                if(w.flingAnimY.isRunning()) {
                    w.flingAnimY.setFriction(w.friction*w.frictionFactor);
                }
            }
            w.scrollerX.startWaterBackX(
                    w.windowX,
                    (int)(w.rangeMaxX-w.viewWidth-w.edgeMargin+ 0.5f),
                    (int)velocity
            );
            w.scrollerX.startAnimation(w.scrollerXCallback);
        }else if(value < (int)(w.rangeMinX+ 0.5f)) {
            dynamicAnimation.cancel();
            if(w.flingAnimY != null) {
                if(w.flingAnimY.isRunning()) {
                    w.flingAnimY.setFriction(w.friction*w.frictionFactor);
                }
            }
            w.scrollerX.startWaterBackX(
                    w.windowX,
                    (int)(w.rangeMinX+w.edgeMargin+ 0.5f),
                    (int) velocity
            );
            w.scrollerX.startAnimation(w.scrollerXCallback);
        }

    }

    // Parameters are interpolated linearly around a reference value of 1339200.
    @Override
    final void calculateParams() {
        // With viewWidth 1080 and viewHeight 1240 the area is exactly 1339200, so friction equals
        // baseFriction. Each extra 1,000,000 pixels of area lowers friction by about 0.92.
        float baseFriction = VelroLixConfig.baseFriction;
        SybeNixLog.verbose(
                "VelroLixUtils",
                "friction=" + baseFriction
        );
        friction = (this.viewWidth * this.viewHeight - 1339200) * -9.23403e-07f + baseFriction;
        // Keeps friction positive for very large views. For example, an area of 4,000,000 with
        // baseFriction 1.93 gives about -0.53, which becomes 0.1.
        if (this.friction <= 0.0f) {
            this.friction = 0.1f;
        }

        SybeNixLog.verbose(
                "VelroLixUtils",
                "frictionfactor=" + VelroLixConfig.baseFrictionFactor +
                        " , frictionfactor_factor=" + VelroLixConfig.frictionFactorScale
        );
        // The remaining values scale with viewWidth squared instead of the area. For viewWidth
        // 1080, the square is 1166400, which is 172800 below the reference, so config values 11.1
        // and 0.1 give a frictionFactor of about 1.05.
        frictionFactor = ((this.viewWidth * this.viewWidth - 1339200) * 3.633061e-06f
                + VelroLixConfig.baseFrictionFactor) * VelroLixConfig.frictionFactorScale;

        // For the same width, minEscapeVelocity is about 46.1, maxVelocity about 7930.8 and
        // minVelocity about 47.4, all in pixels per second, the unit onActionUp measures in.
        this.minEscapeVelocity = (viewWidth * viewWidth - 1339200) * 2.270663e-05f + 50.0f;

        this.maxVelocity = (viewWidth * viewWidth - 1339200) * -0.00075688766f + 7800.0f;

        this.minVelocity = (viewWidth * viewWidth - 1339200) * 1.51377535e-05f + 50.0f;


        SybeNixLog.verbose(
                "VelroLixAnimCallbackHelper",
                "params > mFriction: " + friction + ", mFrictionFactor: " +
                        frictionFactor + ", mMinEscapeVelocity: " + minEscapeVelocity +
                        ", mMaxVelocity: " + maxVelocity + ", mMinVelocity: " + minVelocity
        );

    }

    /**
     * Idle means neither fling, neither rebound scroller and neither rollback animator is running.
     * A member that is still null counts as idle, so this is true before the first fling.
     */
    @Override
    final boolean isIdle() {
        if(flingAnimX != null) {
            if(flingAnimX.isRunning()) {
                return false;
            }
        }

        if(flingAnimY != null) {
            if(flingAnimY.isRunning()) {
                return false;
            }
        }

        if(scrollerX != null) {
            if(!scrollerX.isFinished()) {
                return false;
            }
        }

        if(scrollerY != null) {
            if(!scrollerY.isFinished()) {
                return false;
            }
        }

        if(rollbackAnimX != null) {
            if(rollbackAnimX.isRunning()) {
                return false;
            }
        }

        if(rollbackAnimY != null) {
            if(rollbackAnimY.isRunning()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A listener already in the list, judged by equals, is not added twice, so it gets one call
     * per position. Returns this for chaining.
     */
    public final WaterSlider addScrollListener(OnPositionChangeListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
        return this;
    }

    /**
     * Each call replaces flingAnimX and flingAnimY with fresh animations, so isIdle and the edge
     * handlers see only the latest pair. Each starts at the current window position with the
     * clamped velocity from onActionUp, and its friction is scaled by the axis factor.
     */
    final void startFling() {
        flingDataX.setValue(windowX);
        this.flingAnimX = new FlingAnimation(flingDataX);
        flingAnimX.setFriction(friction*VelroLixConfig.xFactor);
        flingAnimX.setStartVelocity(velocityX);
        flingAnimX.addUpdateListener(new FlingXYListener(this, 0));
        flingAnimX.addEndListener(new FlingStopListener(this, 0));

        flingDataY.setValue(windowY);
        this.flingAnimY = new FlingAnimation(flingDataY);
        float factor_y = VelroLixConfig.yFactor * 1;
        SybeNixLog.verbose("VelroLixAnimCallbackHelper", "test_calculate_Y_factor=" + factor_y);
        flingAnimY.setFriction(friction*factor_y);
        flingAnimY.setStartVelocity(velocityY);
        flingAnimY.addUpdateListener(new FlingXYListener(this, 1));
        flingAnimY.addEndListener(new FlingStopListener(this, 1));

        // Both axes start together and stop independently. The slide finishes only after the last
        // one, since isIdle checks both.
        flingAnimX.start();
        flingAnimY.start();
    }

    /**
     * Turns on the resisted drag past the edges in updatePosition; returns this for chaining.
     */
    public final WaterSlider enableOverScroll() {
        this.overScrollEnabled = true;
        return this;
    }

    /**
     * Sets edgeMargin to 0, so rollbacks and rebounds stop exactly on the edge instead of 10dp
     * inside it.
     */
    public final WaterSlider disableEdgeMargin() {
        this.edgeMargin = (int) (0 * this.density + 0.5f);
        return this;
    }

    /**
     * The bounds are where the view's edges may go, not its top-left. Reversed pairs are swapped,
     * so (500, 0, 100, 800) is stored as minX 100 and maxX 500. Equal bounds on either axis throw.
     */
    public final WaterSlider setSlidingRange(float minX, float minY, float maxX, float maxY) {
        if (minX == maxX || minY == maxY) {
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        }
        if (minX > maxX) {
            float min = minX;
            float max = maxX;
            minX = max;
            maxX = min;
        }
        if (minY > maxY) {
            float min = minY;
            float max = maxY;
            minY = max;
            maxY = min;
        }
        this.rangeMinX = minX;
        this.rangeMinY = minY;
        this.rangeMaxX = maxX;
        this.rangeMaxY = maxY;

        SybeNixLog.debugVelroLix("set sliding range:("
                + rangeMinX + "-" + rangeMinY + "-" + rangeMaxX + "-"
                + rangeMaxY + ")");
        return this;
    }

    /**
     * Recomputes friction and the velocity limits for the new size. The next startFling picks up
     * the new friction, but the scroller frictions keep their constructor values.
     */
    public final WaterSlider setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        SybeNixLog.debugVelroLix("width: " + viewWidth
                + ", height: " + viewHeight + ", density: " + density);
        calculateParams();
        return this;
    }

    /**
     * tx and ty are the touch point's offset from the view's top-left; for example, raw X 500 and
     * tx 40 give windowX 460. handleTouch must have run for this down first, since it stores
     * touchRawX and touchRawY. With window layout, a leash is created, and layoutDirty tells
     * finishAnimation to destroy it and reapply layoutParams.
     */
    public final void onActionDown(float tx, float ty) {
        if (useWindowLayout) {
            if (!layoutDirty) {
                int x = layoutParams.x;
            }
            int height = layoutParams.height;
            layoutHelper.createLeash();
            layoutDirty = true;
        }
        touchOffsetX = tx;
        touchOffsetY = ty;
        windowX = (int)(touchRawX - touchOffsetX + 0.5f);
        windowY = (int)(touchRawY - touchOffsetY + 0.5f);
        SybeNixLog.debugVelroLix(">>> ACTION_DOWN");
        SybeNixLog.debugVelroLix("sliding range:("
                + rangeMinX + "-" + rangeMinY + "-" + rangeMaxX + "-"
                + rangeMaxY + ")");
        SybeNixLog.debugVelroLix("window current position: ("
                + windowX + ", " + windowY + ")");
        SybeNixLog.debugVelroLix(">>> ACTION_MOVE");
    }

    /**
     * handleTouch must have run since the last release, because it creates the tracker that this
     * method reads and then releases.
     */
    public final void onActionUp() {
        SybeNixLog.debugVelroLix(">>> ACTION_UP");
        // The tracker reports pixels per second, capped at maxVelocity.
        this.velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        float maxV = maxVelocity;
        float minV = minVelocity;
        float mVX = velocityTracker.getXVelocity();
        float s = Math.abs(mVX);
        // A speed below minVelocity becomes 0, and one above maxVelocity is clamped with its sign
        // kept. With limits 47.4 and 7930.8, -9000 becomes -7930.8 and 30 becomes 0.
        mVX = s < minV ? 0 : s > maxV ? mVX > 0 ? maxV : -maxV : mVX;
        this.velocityX = mVX;

        float maxV2 = maxVelocity;
        float minV2 = minVelocity;
        float mVY = velocityTracker.getYVelocity();
        float s2 = Math.abs(mVY);
        mVY = s2 < minV2 ? 0 : s2 > maxV2 ? mVY > 0 ? maxV2 : -maxV2 : mVY;
        this.velocityY = mVY;
        SybeNixLog.debugVelroLix("mXVelocity: " + velocityX + ", mYVelocity: " + velocityY);

        // Set so that the end of whichever animation starts below may call finishAnimation.
        canAnimate = true;

        // Compares squared speeds, so a fling needs a combined speed above minEscapeVelocity. With
        // the width-1080 values, any axis that survived the minVelocity cut (at least 47.4)
        // already beats 46.1, so a rollback happens only when both axes were zeroed.
        float MIN = minEscapeVelocity;
        if(velocityX*velocityX+velocityY*velocityY > MIN*MIN) {
            SybeNixLog.debugVelroLix("fling start!");
            startFling();
        }else {
            SybeNixLog.debugVelroLix("rollback start!");
            // Only an axis outside the range rolls back, to edgeMargin inside the edge. An axis
            // inside the range starts no animator. Targets are whole pixels, as the update
            // listener rounds each value once more.
            if(windowX > (int)(rangeMaxX-viewWidth + 0.5f)) {
                rollbackAnimX.setFloatValues(windowX,
                        (int) (rangeMaxX-viewWidth-edgeMargin + 0.5f));
                rollbackAnimX.start();
            }else if(windowX < (int)(rangeMinX + 0.5f)) {
                rollbackAnimX.setFloatValues(windowX,
                        (int) (rangeMinX + edgeMargin + 0.5f));
                rollbackAnimX.start();
            }
            // Y is checked separately from X, so a corner release can run both rollback animators.
            // Each end listener then finishes only after both have stopped.
            if(windowY > (int)(rangeMaxY-viewHeight + 0.5f)) {
                rollbackAnimY.setFloatValues(windowY,
                        (int) (rangeMaxY-viewHeight-edgeMargin + 0.5f));
                rollbackAnimY.start();
            }else if(windowY < (int)(rangeMinY + 0.5f)) {
                rollbackAnimY.setFloatValues(windowY,
                        (int) (rangeMinY + edgeMargin + 0.5f));
                rollbackAnimY.start();
            }
        }

        // handleTouch obtains a new tracker on the next event.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker.clear();
            velocityTracker = null;
        }

        // Cleared so the next drag records fresh over-scroll start points.
        overScrollX = false;
        overScrollY = false;
    }

    /**
     * Must receive every touch event before the matching onActionDown, updatePosition or
     * onActionUp call. A down stops every running motion, drops the old tracker and notifies the
     * cancel listeners. Every event then records its raw coordinates and, with a single pointer,
     * feeds the velocity tracker.
     */
    public final void handleTouch(MotionEvent event) {
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // canAnimate stays false while cancelling, because ValueAnimator.cancel also calls
            // onAnimationEnd and the end listeners must then skip finishAnimation. It is set true
            // again before the cancel listeners run.
            canAnimate = false;
            if(flingAnimX != null) {
                if (flingAnimX.isRunning()) {
                    flingAnimX.cancel();
                }
            }
            if(flingAnimY != null) {
                if (flingAnimY.isRunning()) {
                    flingAnimY.cancel();
                }
            }
            if(scrollerX != null && !scrollerX.isFinished()) scrollerX.abortAnimation();
            if(scrollerY != null && !scrollerY.isFinished()) scrollerY.abortAnimation();
            if(rollbackAnimX != null) {
                if (rollbackAnimX.isRunning()) {
                    rollbackAnimX.cancel();
                }
            }
            if(rollbackAnimY != null) {
                if (rollbackAnimY.isRunning()) {
                    rollbackAnimY.cancel();
                }
            }

            if(settleAnimator != null) {
                if (settleAnimator.isRunning()) {
                    settleAnimator.cancel();
                }
            }

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker.clear();
                velocityTracker = null;
            }

            overScrollX = false;
            overScrollY = false;

            canAnimate = true;
            SybeNixLog.verbose("VelroLixAnimCallbackHelper", "anim cancel!");
            for(OnSlideCancelListener l: cancelListeners) if(l!=null) l.onCancel();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // The copy carries raw screen coordinates, so the measured speed does not change as the
        // view moves under the finger.
        if (event.getPointerCount() <= 1) {
            MotionEvent vtev = MotionEvent.obtain(
                    event.getDownTime(),
                    event.getEventTime(),
                    event.getAction(),
                    event.getRawX(),
                    event.getRawY(),
                    event.getMetaState()
            );

            velocityTracker.addMovement(vtev);
        }

        // Stored after the tracker update. onActionDown and updatePosition read these values.
        this.touchRawX = event.getRawX();
        this.touchRawY = event.getRawY();
    }
}
