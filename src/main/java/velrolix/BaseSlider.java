/*
 * Holds the shared state and movement rules for a view dragged across the screen: window position,
 * sliding range, touch offsets, velocity limits, animators and three listener lists. The
 * constructor measures the real display and orients its sides by rotation. It sets the default
 * range to the full width and to the height minus the navigation bar, then calls the subclass's
 * calculateParams before targetView is stored. During a drag, updatePosition turns the raw touch
 * point into windowX and windowY and halves the movement past an edge. dispatchPosition sends
 * every new position to the position listeners, and finishAnimation ends a slide.
 */
package velrolix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import listener.OnPositionChangeListener;
import listener.OnSlideCancelListener;
import listener.OnSlideEndListener;
import overscroll.ReboundOverScroller;
import overscroll.ScrollerCallback;
import app.sybenix.SybeNixLog;
import app.pelvolia.LeashBridge;

import java.util.ArrayList;

abstract class BaseSlider<T extends BaseSlider<T>> {

    final Context context;
    final float density;
    WindowManager windowManager;
    ReboundOverScroller scrollerX;
    ReboundOverScroller scrollerY;
    ValueAnimator rollbackAnimX;
    ValueAnimator rollbackAnimY;
    ValueAnimator settleAnimator;
    FlingAnimation flingAnimX;
    FlingAnimation flingAnimY;
    VelocityTracker velocityTracker;

    View targetView;
    /**
     * The view's own window params, used only when useWindowLayout is set.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Current top-left of the view in screen pixels. Every dispatch sends these two values, and
     * they go negative while the view is pulled past the left or top edge.
     */
    int windowX;
    int windowY;
    /**
     * True only when LeashBridge reports leash support and the view's params are window params. It
     * is set once, in the constructor.
     */
    boolean useWindowLayout = false;
    /**
     * Set on touch down while a leash exists. finishAnimation clears it after destroying the
     * leash.
     */
    boolean layoutDirty = false;
    /**
     * True while the drag on that axis is past an edge. The first crossing stores overScrollStartX
     * or overScrollStartY.
     */
    boolean overScrollX = false;
    boolean overScrollY = false;
    private float overScrollStartX;
    private float overScrollStartY;

    float touchRawX;
    float touchRawY;
    /**
     * Offset of the touch point inside the view, so a position is the raw coordinate minus this
     * offset.
     */
    float touchOffsetX;
    float touchOffsetY;

    /**
     * Range the view's edges may reach. windowX runs from rangeMinX to rangeMaxX - viewWidth, and
     * windowY likewise with viewHeight.
     */
    float rangeMinX, rangeMinY, rangeMaxX, rangeMaxY;

    int viewWidth;
    int viewHeight;
    /**
     * Gap in pixels that rollbacks and rebounds leave inside the edge.
     */
    int edgeMargin;
    float minEscapeVelocity;
    float maxVelocity;
    float minVelocity;
    private float navigationBarHeight;
    private int screenHeight;
    float velocityX;
    float velocityY;
    ScrollerCallback scrollerXCallback;
    ScrollerCallback scrollerYCallback;
    FloatValueHolder flingDataX;
    FloatValueHolder flingDataY;
    /**
     * Cleared by finishAnimation so that other end callbacks, which all check it, skip a second
     * finish. It is set again on the next down and on release.
     */
    volatile boolean canAnimate = true;

    LeashBridge layoutHelper;

    /**
     * The lists may hold nulls. The notify loops skip them and then prune them.
     */
    final ArrayList<OnSlideEndListener> animEndListeners = new ArrayList<>();
    final ArrayList<OnPositionChangeListener> scrollListeners = new ArrayList<>();
    final ArrayList<OnSlideCancelListener> cancelListeners = new ArrayList<>();
    boolean overScrollEnabled = true;

    BaseSlider(Context context, View targetView, WindowManager windowManager, int width, int height) {
        new SlideHandler();
        this.context = context;
        this.windowManager = windowManager;
        this.viewWidth = width;
        this.viewHeight = height;
        this.density = context.getResources().getDisplayMetrics().density;
        // 10dp rounded to pixels; for example, density 2.75 gives 28.
        this.edgeMargin = (int)(10 * density + 0.5f);

        SybeNixLog.debugVelroLix("width: " + viewWidth + ", height: "
                + viewHeight + ", density: " + density);

        this.navigationBarHeight = 0f;
        // The navigation bar height is subtracted only when this secure setting reads 0, which is
        // also the value used when it is unset. Otherwise rangeMaxY is the full height.
        boolean addNavBarHeight = Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0) == 0;

        if(addNavBarHeight) {
            Resources res = context.getResources();
            // Looked up by name in the android package. A missing resource leaves the height at 0.
            int resourceId = res.getIdentifier( "navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }

        SybeNixLog.debugVelroLix("NavigationBarHeight: " + navigationBarHeight);

        DisplayMetrics dm = new DisplayMetrics();
        if (this.windowManager == null) {
            this.windowManager = (WindowManager)context.getSystemService(
                    Context.WINDOW_SERVICE);
        }
        // Real metrics cover the whole display, system bar areas included.
        this.windowManager.getDefaultDisplay().getRealMetrics(dm);
        int realWidth = dm.widthPixels;
        int realHeight = dm.heightPixels;
        int screenLayout = 0;
        final WindowManager wm = this.windowManager;
        if(wm != null) {
            Display display = wm.getDefaultDisplay();
            if(display != null) {
                screenLayout = display.getRotation();
            }
        }

        // Rotation 0 or 2 makes the height the longer side, and 1 or 3 makes it the shorter one.
        // The swaps correct metrics reported the other way round; for example, 2400x1080 at
        // rotation 0 gives screenHeight 2400 and width 1080.
        boolean isPortrait = screenLayout== 0 ||screenLayout == 2;
        if(isPortrait) {
            if(realWidth > realHeight) {
                screenHeight = realWidth;
                realWidth = realHeight;
            }else {
                screenHeight = realHeight;
            }
        }else {
            if(realWidth < realHeight) {
                screenHeight = realWidth;
                realWidth = realHeight;
            }else {
                screenHeight = realHeight;
            }
        }

        rangeMinX = 0;
        rangeMinY = 0;
        rangeMaxX = realWidth;
        // For example, screenHeight 2400 and a 132 px navigation bar give rangeMaxY 2268.
        rangeMaxY = screenHeight-navigationBarHeight;
        SybeNixLog.debugVelroLix("init sliding range:(" + rangeMinX + "-" + rangeMinY +
                "-" + rangeMaxX + "-" + rangeMaxY + ")");

        // Runs before targetView, layoutHelper and settleAnimator are set, so an override may
        // depend only on size, density and config values.
        calculateParams();

        // Linear 220 ms animator that writes windowX through mode 2. handleTouch cancels it on a
        // down.
        settleAnimator = new ValueAnimator();
        settleAnimator.setDuration(220).setInterpolator(new LinearInterpolator());
        settleAnimator.addUpdateListener(new AnimUpdateListener(this, 2));

        this.targetView = targetView;
        this.layoutHelper = new LeashBridge(targetView);
        // Window layout is used only when the leash methods exist and the view sits in its own
        // window.
        if (layoutHelper.hasLeashMethods() && targetView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            this.layoutParams = (WindowManager.LayoutParams) targetView.getLayoutParams();
            this.useWindowLayout = true;
        }
    }

    /**
     * Ends a slide. Callers check isIdle and canAnimate first, and this method clears canAnimate,
     * so any other end callback arriving afterwards skips finishing until canAnimate is set again.
     * A dirty window layout is restored before the listeners are told.
     */
    final void finishAnimation() {
        if (useWindowLayout && layoutDirty) {
            layoutHelper.destroyLeash();
            windowManager.updateViewLayout(targetView, layoutParams);
            layoutDirty = false;
        }
        for (int i = 0; i < animEndListeners.size(); i++) {
            if(animEndListeners.get(i) != null) animEndListeners.get(i).onSlideEnd();
        }
        // Nulls are removed after the notify loop, back to front, so each removal leaves the
        // indices still to be visited unchanged.
        for (int i = animEndListeners.size() - 1; i >= 0; i--) {
            if(animEndListeners.get(i) == null) animEndListeners.remove(i);
        }
        canAnimate = false;
        SybeNixLog.debugVelroLix("anim end!");
    }

    /**
     * Calls each non-null position listener in list order, then prunes nulls the same way as
     * finishAnimation.
     */
    final void dispatchPosition(int x, int y, int type) {
        for (int i = 0; i < scrollListeners.size(); i++) {
            if(scrollListeners.get(i) != null) scrollListeners.get(i).onPositionChange(x, y);
        }
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            if(scrollListeners.get(i) == null) scrollListeners.remove(i);
        }
    }

    /**
     * Recomputes one coordinate for a drag past an edge, so the view moves half as far as the
     * finger does beyond the point where it crossed. With the 0.0f weight the divisor stays 2. For
     * example, crossing at raw 931 with offset 50 and dragging to 971 gives windowX 901 instead of
     * 921. Ids 0 and 1 are the left and right X edges, and 2 and 3 are the top and bottom.
     */
    private void applyOverScroll(float pos, float start, int halfAxisId) {
        // No movement since the crossing leaves the unresisted position from updatePosition in
        // place.
        if(pos == start) return;
        float dis = pos-start;
        float absDis = 0;
        if(halfAxisId == 0) {
            absDis = Math.abs(start-rangeMinX);
        }else if(halfAxisId == 1) {
            absDis = Math.abs(start-rangeMaxX);
        }else if(halfAxisId == 2) {
            absDis = Math.abs(start-rangeMinY);
        }else {
            absDis = Math.abs(start-rangeMaxY);
        }

        // A start lying exactly on the edge value also keeps the unresisted position.
        if(absDis == 0) return;

        float pullRatio = Math.abs(dis)/absDis;
        float overScroll = 0.0f*(float)Math.pow(pullRatio, 2);
        float denominator = 2.0f + overScroll;

        if(halfAxisId == 0) {
            windowX = (int) (start + (dis/denominator) - touchOffsetX + 0.5f);
        }else if(halfAxisId == 1) {
            windowX = (int) (start + (dis/denominator) - touchOffsetX + 0.5f);
        }else if(halfAxisId == 2) {
            windowY = (int) (start + (dis/denominator) - touchOffsetY + 0.5f);
        }else {
            windowY = (int) (start + (dis/denominator) - touchOffsetY + 0.5f);
        }
    }

    abstract void calculateParams();

    abstract boolean isIdle();

    /**
     * Called for each move after the raw touch point is stored. It first sets the unresisted
     * position, then, with over-scroll on, replaces each axis lying past its limit by the resisted
     * value. The pull's start is the raw point where that axis first crossed, kept until the axis
     * is back inside or the finger lifts.
     */
    public void updatePosition() {
        windowX = (int)(touchRawX - touchOffsetX + 0.5f);
        windowY = (int)(touchRawY - touchOffsetY + 0.5f);

        if(overScrollEnabled) {
            // The limits test the view's top-left, so the right and bottom limits subtract the
            // view size. For example, rangeMaxX 1080 and viewWidth 200 allow windowX up to 880.
            if (windowX < (int) (rangeMinX + 0.5f)) {
                if (!overScrollX) {
                    overScrollX = true;
                    overScrollStartX = touchRawX;
                    SybeNixLog.debugVelroLix("edge over scroll > LEFT");
                }
                applyOverScroll(touchRawX, overScrollStartX, 0);
            } else if (windowX > (int) (rangeMaxX - viewWidth + 0.5f)) {
                if (!overScrollX) {
                    overScrollX = true;
                    overScrollStartX = touchRawX;
                    SybeNixLog.debugVelroLix("edge over scroll > RIGHT");
                }
                applyOverScroll(touchRawX, overScrollStartX, 1);
            } else {
                overScrollX = false;
            }

            if (windowY < (int) (rangeMinY + 0.5f)) {
                if (!overScrollY) {
                    overScrollY = true;
                    overScrollStartY = touchRawY;
                    SybeNixLog.debugVelroLix("edge over scroll > TOP");
                }
                applyOverScroll(touchRawY, overScrollStartY, 2);
            } else if (windowY > (int) (rangeMaxY - viewHeight + 0.5f)) {
                if (!overScrollY) {
                    overScrollY = true;
                    overScrollStartY = touchRawY;
                    SybeNixLog.debugVelroLix("edge over scroll > BOTTOM");
                }
                applyOverScroll(touchRawY, overScrollStartY, 3);
            } else {
                overScrollY = false;
            }
        }

        dispatchPosition(windowX, windowY, 2);
    }

    // Finishes the animation on message 1 once the slider is idle.
    private final class SlideHandler extends Handler {
        /**
         * Handler() binds to the Looper of the thread that creates it.
         */
        public SlideHandler() {
            super();
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if(isIdle()) {
                        if(canAnimate) {
                            finishAnimation();
                        }
                    }
                }
                break;
            }
        }
    }

}
