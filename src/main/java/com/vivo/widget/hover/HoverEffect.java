/*
 * Routes mouse-sourced hover and touch events from a view group to a HoverEventHelper, which draws
 * the cursor effect, and forwards configuration calls to that helper. Events pass only when the
 * static enable flag is set, a helper exists and the event comes from a mouse source. Above
 * Android R, hover enter and exit map straight to a new span and a dismiss. On older versions,
 * recorded touch times and a delayed HoverExitCheck runnable tell an exit caused by a press apart
 * from a real exit. Instances built with only a decor group are in decor style, which alone allows
 * the target-management methods; the enable flag and pointer style are static and shared by all
 * instances.
 */
package com.vivo.widget.hover;

import android.content.Context;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.HoverListener;
import com.vivo.widget.hover.base.Scene;

import app.device.helper.DeviceUtils;
import app.device.helper.HoverDebugLog;
import app.device.helper.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

public class HoverEffect {
    /**
     * True only for API levels strictly above R, where hover enter, hover exit and touch release
     * skip the delayed exit-check logic.
     */
    private static final boolean OVER_R_VERSION = Build.VERSION.SDK_INT > Build.VERSION_CODES.R;

    /**
     * Known style values; the stored style comes unchecked from the "cursor_effect" setting or
     * from updateEffectStyleByUser, so it may fall outside 1 to 4.
     */
    public static final int STYLE_CIRCLE_DARK = 1;
    public static final int STYLE_CIRCLE_LIGHT = 2;
    public static final int STYLE_ARROW_DARK = 3;
    public static final int STYLE_ARROW_LIGHT = 4;

    /**
     * Static, so a settings read or user call through any instance turns dispatch on or off for
     * every instance.
     */
    private static boolean mEffectEnable;
    public static int mCurrentPointerStyle = STYLE_CIRCLE_DARK;

    /**
     * Copy of the last dispatched hover event, owned here and recycled before replacement;
     * enterPoint replays its position.
     */
    private MotionEvent mMotionEvent;

    /**
     * Coordinates of the last hover or touch event that passed shouldDispatch, used to compute
     * move deltas.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Event time of the last touch release on the older path; a hover enter with the same time
     * counts as a continuation, not a new span.
     */
    private long lastEventTime;
    /**
     * Down time of the last recorded press, or -1 when none is recorded; reset to -1 by an
     * immediate hover exit.
     */
    private long lastDownTime = -1;

    private boolean isDecorStyle;

    private ViewGroup mDecor;

    private ViewGroup mParent;
    private Context mContext;
    private HoverEventHelper mHoverEventHelper;

    /**
     * Non-null while an exit check is posted, so at most one runnable is pending at a time.
     */
    private HoverExitCheck mCheckHoverExit;

    /**
     * Parent-style constructor: the helper is given here, so updateEffectState reads both settings
     * now; the application context is preferred and the view's own context is the fallback when it
     * is null.
     */
    public HoverEffect(ViewGroup decor, HoverEventHelper hoverEventHelper) {
        isDecorStyle = false;
        mParent = decor;
        mHoverEventHelper = hoverEventHelper;
        mContext = mParent.getContext().getApplicationContext();

        if (mContext == null) {
            mContext = mParent.getContext();
        }
        updateEffectState();
    }

    /**
     * Decor-style constructor: no helper is set yet, so updateEffectState returns early and reads
     * no settings; the instance is stored as a tag on the decor under a resource id so it can be
     * found from that view.
     */
    public HoverEffect(ViewGroup decor) {
        mDecor = decor;
        isDecorStyle = true;
        mContext = mDecor.getContext();
        updateEffectState();
        if (null != mDecor) {
            mDecor.setTag(R.color.vigour_shadow_light_background, this);
        }
    }

    public HoverEffect() {
    }

    /**
     * Posts only when none is pending, so a second call does not restart the delay; the delay is
     * the platform pressed-state duration.
     */
    private void postHoverExitCheck() {
        if (mCheckHoverExit == null) {
            mCheckHoverExit = new HoverExitCheck();
            if (isDecorStyle) {
                mDecor.postDelayed(mCheckHoverExit, ViewConfiguration.getPressedStateDuration());
            } else {
                mParent.postDelayed(mCheckHoverExit, ViewConfiguration.getPressedStateDuration());
            }
        }
    }

    /**
     * Clearing the field after removal lets the next postHoverExitCheck create and post a fresh
     * runnable.
     */
    private void removeHoverExitCheck() {
        if (mCheckHoverExit != null) {
            if (isDecorStyle) {
                mDecor.removeCallbacks(mCheckHoverExit);
            } else {
                mParent.removeCallbacks(mCheckHoverExit);
            }
            mCheckHoverExit = null;
        }
    }

    /**
     * Only a setting value of exactly 1 enables the effect; any other value disables it, and with
     * no context the flag is left as it was.
     */
    private void updateEffectEnableState() {
        if (mContext != null) {
            boolean enable = SettingsUtils.getSecureSettingInt(mContext, "cursor_adsorption_effect") ==
                    1;
            mEffectEnable = enable;
        }
    }

    /**
     * Overrides the shared flag for all instances; for example 1 enables while 0 or 2 disables.
     */
    public static void updateEffectEnableStateByUser(int state) {
        mEffectEnable = state == 1;
    }

    public static void updateEffectStyleByUser(int i) {
        mCurrentPointerStyle = i;
    }

    /**
     * Writes the "cursor_effect" setting into the shared style field, replacing any value set by
     * updateEffectStyleByUser.
     */
    private void updateHoverStyle() {
        mCurrentPointerStyle = SettingsUtils.getSecureSettingInt(mContext, "cursor_effect");
    }

    /**
     * Undoes the setup: unregisters the helper's layout listener and clears the decor tag set by
     * the decor constructor.
     */
    public void destroyEffect() {
        if (mHoverEventHelper != null) {
            mHoverEventHelper.unregisterLayoutListener();
        }
        if (null != mDecor) {
            mDecor.setTag(R.color.vigour_shadow_light_background, null);
        }
    }

    /**
     * Copies the event, then lets its action choose the helper call; coordinates are stored last
     * so the next event can compute deltas.
     */
    public void dispatchHoverEvent(MotionEvent event) {
        if (!shouldDispatch(event)) {
            return;
        }

        // Recycling the previous copy first keeps at most one obtained copy alive.
        if (mMotionEvent != null) {
            mMotionEvent.recycle();
        }
        mMotionEvent = MotionEvent.obtain(event);
        int eventAction = event.getAction();
        long eventTime = event.getEventTime();
        float curX = event.getX();
        float curY = event.getY();
        float deltaX;
        float deltaY;
        switch (eventAction) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (mHoverEventHelper != null) {
                    if (OVER_R_VERSION) {
                        mHoverEventHelper.onSpanChanged(curX, curY);
                    } else {
                        // Cancels a pending exit check so an exit posted by a release or hover
                        // exit cannot dismiss the effect after the pointer has entered again.
                        removeHoverExitCheck();

                        if (isDecorStyle) {
                            // An enter whose time differs from the last release starts a new span
                            // in state 1; an equal time is a continuation. For example, after
                            // ACTION_UP at 5000, an enter at 5000 only reports a move.
                            if (lastEventTime != eventTime) {
                                mHoverEventHelper.onSpanChanged(curX, curY);
                                mHoverEventHelper.setState(1);
                            } else {
                                mHoverEventHelper.onMoveChanged(curX, curY);
                            }
                        } else {
                            if (lastEventTime != eventTime) {
                                // Parent style also treats an enter whose down time matches the
                                // last recorded ACTION_DOWN as a continuation rather than a new
                                // span.
                                if (lastDownTime != -1 && lastDownTime == event.getDownTime()) {
                                    mHoverEventHelper.onMoveChanged(curX, curY);
                                } else {
                                    mHoverEventHelper.onSpanChanged(curX, curY);
                                    mHoverEventHelper.setState(1);
                                }
                            } else {
                                mHoverEventHelper.onMoveChanged(curX, curY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                // Deltas are taken from the last stored coordinates, which may have come from a
                // touch event rather than a hover event.
                deltaX = curX - mLastX;
                deltaY = curY - mLastY;
                if (mHoverEventHelper != null) {
                    mHoverEventHelper.onShadowChanged(curX, curY, deltaX, deltaY);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (mHoverEventHelper != null) {
                    if (OVER_R_VERSION) {
                        mHoverEventHelper.onDismiss();
                    } else {
                        // An exit whose event time equals its down time is deferred to the exit
                        // check; any other exit dismisses at once, sets state 0 and forgets the
                        // recorded press.
                        if (eventTime == event.getDownTime()) {
                            postHoverExitCheck();
                        } else {
                            mHoverEventHelper.onDismiss();
                            mHoverEventHelper.setState(0);
                            lastDownTime = -1;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Stored after the switch so the next event's deltas and enterPoint measure from this
        // event.
        mLastX = curX;
        mLastY = curY;
    }

    /**
     * shouldDispatch has already ensured a helper exists, so the cases below call it without null
     * checks; the hover copy is not touched here.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (!shouldDispatch(event)) {
            return;
        }

        int eventAction = event.getAction();
        float curX = event.getX();
        float curY = event.getY();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // Recording the down time lets a later parent-style hover enter with the same down
                // time be treated as a move.
                lastDownTime = event.getDownTime();
                removeHoverExitCheck();
                mHoverEventHelper.onOffsetChanged(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mHoverEventHelper.onScaleChanged(curX, curY);
                break;
            case MotionEvent.ACTION_UP:
            // Above R a release only reports a move; below it, the release time is saved and an
            // exit check is posted, which dismisses after the delay unless a hover enter cancels
            // it first.
            case MotionEvent.ACTION_CANCEL:
                if (OVER_R_VERSION) {
                    mHoverEventHelper.onMoveChanged(event.getX(), event.getY());
                } else {
                    lastEventTime = event.getEventTime();
                    postHoverExitCheck();
                }
                break;
            default:
                break;
        }

        mLastX = curX;
        mLastY = curY;
    }

    /**
     * Replays the last hover copy as a shadow change against the stored coordinates. After a hover
     * at (10, 20) the delta is (0, 0); if a touch at (12, 25) came later it is (-2, -5).
     */
    public void enterPoint() {
        HoverDebugLog.logDebug("enterPoint mMotionEvent : " + mMotionEvent + " , mLastX : " +
                mLastX + " , mLastY : " + mLastY);
        if (mMotionEvent != null) {
            float curX = mMotionEvent.getX();
            float curY = mMotionEvent.getY();
            float deltaX = curX - mLastX;
            float deltaY = curY - mLastY;
            mHoverEventHelper.onShadowChanged(curX, curY, deltaX, deltaY);
        }
    }

    public static void enableDebug(boolean isOpen) {
        HoverDebugLog.setDebugEnabled(isOpen);
    }

    /**
     * Does nothing without a helper, so the decor constructor reads no settings until this is
     * called again after setHoverEventHelper.
     */
    public void updateEffectState() {
        if (mHoverEventHelper == null) {
            return;
        }
        updateEffectEnableState();
        updateHoverStyle();
        HoverDebugLog.logInfo("updateEffectState mEffectEnable : " + mEffectEnable + " , " +
                "mCurrentPointerStyle : " + mCurrentPointerStyle);
    }

    /**
     * All three must hold: the shared enable flag, a helper, and a mouse input source.
     */
    public boolean shouldDispatch(MotionEvent event) {
        return mEffectEnable && mHoverEventHelper != null && event.isFromSource
                (InputDevice.SOURCE_MOUSE);
    }

    /**
     * Replaces the helper and, when it is non-null, attaches it to the decor group.
     */
    public void setHoverEventHelper(HoverEventHelper eventHelper) {
        mHoverEventHelper = eventHelper;
        if (null != mHoverEventHelper) {
            mHoverEventHelper.attach(mDecor);
        }
    }

    public void setTargetView(HoverListener listener) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setListener(listener);
    }

    public void addHoverTarget(View target, Scene scene, int direction, int baselineX, int baselineY) {
        if (!checkStyle()) return;
        mHoverEventHelper.addTarget(target, scene, direction, baselineX, baselineY);
    }

    public void addHoverTargets(List<View> targets, View parent, Scene scene, int direction, int
            baselineX, int baselineY) {
        if (!checkStyle()) return;
        mHoverEventHelper.addViewListTargets(targets, parent, scene, direction, baselineX,
                baselineY);
    }

    public void setTargetsDimension(View target, int width, int height) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setViewSize(target, width, height);
    }

    public void setEffectDimension(int dimension, int padding) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setRadiusPair(dimension, padding);
    }

    public void setShadowDimension(int dimension, int padding) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setPaddingDp(dimension, padding);
    }

    public void setEffectPadding(int paddingDp) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setRadius(paddingDp);
    }

    public void setEffectPadding(int leftPx, int topPx, int rightPx, int bottomPx) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setShadowInsets(leftPx, topPx, rightPx, bottomPx);
    }

    public void setEffectTargets(List<View> targets) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargets(targets);
    }

    public void setEffectTargets(ViewGroup parent) {
        if (mHoverEventHelper == null) {
            return;
        }
        // Uses the direct children of the group as targets.
        if (parent != null) {
            ArrayList<View> targets = new ArrayList<>();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                targets.add(parent.getChildAt(i));
            }
            mHoverEventHelper.setTargets(targets);
        }
    }

    public void setTargetMoveCoefficient(float targetMoveCoefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.clearTargetStates();
        mHoverEventHelper.updateTargetStates();
    }

    public void setTargetMoveCoefficientX(float horizontalMaxCoefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.clearTargetStates();
    }

    public void setTargetMoveCoefficientY(float verticalMaxCoefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.updateTargetStates();
    }

    public void setTargetScaleCoefficient(float targetScaleAngleCoefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetScales(targetScaleAngleCoefficient);
    }

    public void setMoveDuration(long moveDuration) {
        // The duration is not applied.
        if (mHoverEventHelper == null) {
            return;
        }
    }

    public void setEffectRadius(int shadowRadius) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setCornerRadius(shadowRadius);
    }

    public void setBackgroundColor(int normalColor) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setBackgroundColor(normalColor);
    }

    public void setHoverViewAlpha(float targetPressedScale, float shadowViewFrontMin,
                                  float shadowViewFrontMax, float shadowViewBackScale) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setHoverFactors(targetPressedScale, shadowViewFrontMin, shadowViewFrontMax,
                shadowViewBackScale);
    }

    public void setMoveCoefficient(float minTargetMoveOffset, float maxTargetMoveOffset, float
            minShadowMoveOffset, float maxShadowMoveOffset) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setMoveCoefficients(minTargetMoveOffset, maxTargetMoveOffset,
                minShadowMoveOffset, maxShadowMoveOffset);
    }

    public void setTargetMoveCoefficient(float[] targetMoveCoefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetOffsets(targetMoveCoefficients);
    }

    public void setTargetScaleCoefficient(float[] targetScaleCoefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetProgresses(targetScaleCoefficients);
    }

    public void setUseDarkMode(boolean useDarkMode) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setDarkMode(useDarkMode);
    }

    public void setUseLightMode(boolean useLightMode) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setLightMode(useLightMode);
    }

    /**
     * The effect is registered on the parent through DeviceUtils only when the helper reports that
     * the title view was added.
     */
    public void addVivoTitleViewByUser(ViewGroup parent) {
        if (!checkStyle()) return;
        if (mHoverEventHelper.addTitleViewByUser(parent)) {
            DeviceUtils.setHoverEffect(parent, this);
        }
    }

    public void updateVivoTitleView(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.detachView(parent);
    }

    public void addVivoTitleView(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.addTitleViewTargets(parent);
    }

    public void addNavigationTitle(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.addNavigationTargets(parent);
    }

    public void removeBbkTitleView(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.removeBbkTitleView(parent);
    }

    public void addBbkTitleView(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.addBbkTitleView(parent);
    }

    public void updateNavigationTitle(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.refreshView(parent);
    }

    public void addVToolbar(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.addToolbarTargets(parent);
    }

    public void removeVToolBar(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.removeToolbar(parent);
    }

    public void updateVToolbar(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.reattachView(parent);
    }

    public void clearTargetsByParent(View parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.removeTarget(parent);
    }

    public void setTargetsDimension(View parent, List<Integer> widths, List<Integer>
            heights) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setViewSizes(parent, widths, heights);
    }

    public void addHoverTargets(List<View> targets, View parent, Scene scene, List<Integer>
            directions, List<Integer> baselines, int position) {
        if (!checkStyle()) return;
        mHoverEventHelper.addViewListTargetsBySize(targets, parent, scene, directions, baselines,
                position);
    }

    public void addHoverTargets(ViewGroup parent, Scene scene, int direction, int
            baselineX, int baselineY) {
        if (!checkStyle()) return;
        mHoverEventHelper.addGroupTargets(parent, scene, direction, baselineX, baselineY);
    }

    public void addHoverTargets(ViewGroup parent, Scene scene, List<Integer> directions, List<Integer> baselines, int position) {
        if (!checkStyle()) return;
        mHoverEventHelper.addGroupTargetsBySize(parent, scene, directions, baselines, position);
    }

    public void updateTargetsPosition(View target) {
        if (!checkStyle()) return;
        mHoverEventHelper.updateTargetPosition(target);
    }

    public void updateTargetsPosition(View target, boolean padding) {
        if (!checkStyle()) return;
        mHoverEventHelper.updateTargetVisibility(target, padding);
    }

    public void updateTargetOriginTranslation(View parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.updateOriginTranslation(parent);
    }

    public void updateHoverTargets(ViewGroup container, Scene scene, int direction,
                                   int widthSpace, int heightSpace) {
        if (!checkStyle()) return;
        mHoverEventHelper.updateGroupTargets(container, scene, direction, widthSpace,
                heightSpace);
    }

    public void updateHoverTargets(ViewGroup container, Scene scene, List<Integer> directions,
                                   List<Integer> baselines, int position) {
        if (!checkStyle()) return;
        mHoverEventHelper.updateGroupTargetsBySize(container, scene, directions, baselines,
                position);
    }

    public void resetPointer(boolean hoverEnable) {
        if (!checkStyle()) return;
        mHoverEventHelper.onHoverEnabledChanged(hoverEnable);
    }

    public void forbidTargetAnim(View target, boolean forbid) {
        if (!checkStyle()) return;
        mHoverEventHelper.setTargetsHidden(target, forbid);
    }

    /**
     * Decor style recomputes every target position; otherwise the helper, when present, is only
     * invalidated.
     */
    public void updateAllTargetsPosition() {
        if (checkStyle()) {
            mHoverEventHelper.updateAllTargetPositions();
        } else {
            if (mHoverEventHelper != null) {
                mHoverEventHelper.invalidate();
            }
        }
    }

    public void removeParentGroup(ViewGroup parent) {
        if (!checkStyle()) return;
        mHoverEventHelper.removeViewGroup(parent);
    }

    /**
     * True only with a helper in decor style, so parent-style and no-arg instances ignore the
     * target-management calls.
     */
    private boolean checkStyle() {
        return mHoverEventHelper != null && isDecorStyle;
    }

    /**
     * Runs on the posting view's thread after the pressed-state delay and dismisses only when the
     * helper's state is not already 0, so an exit already handled is not dismissed twice.
     */
    private final class HoverExitCheck implements Runnable {
        HoverExitCheck() {
        }

        @Override 
        public final void run() {
            // Hides the effect if the hover state was not reset.
            if (mHoverEventHelper.getState() != 0) {
                mHoverEventHelper.onDismiss();
                mHoverEventHelper.setState(0);
            }
        }
    }
}
