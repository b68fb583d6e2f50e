/*
 * Drives a pointer hover effect in which a MultiShadowView is added to an overlay, laid out or
 * animated onto the TargetView under the pointer, moved with it, and removed when hover ends.
 * onSpanChanged starts a session, onShadowChanged handles each move through a TARGET/REGION/NONE
 * state machine, onPositionsUpdated and onLayoutUpdated recheck the current target after layout
 * changes, and onDismiss tears everything down. Enter and exit notifications are queued in
 * secondaryTarget and thirdTarget and flushed at the end of onShadowChanged, exit first.
 * hoverRegion is shared by the layout code and the move animator's update listener.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import app.device.helper.DeviceUtils;
import app.device.helper.HoverDebugLog;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import hover.scene.HoverSceneMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultiShadowHelper extends HoverEventHelper {

    /**
     * Rectangle the hover view occupies. layoutToTarget, onSpanChanged and onPositionsUpdated set
     * it, the move animation offsets it on every frame, and in state NONE it is shifted by the
     * span deltas.
     */
    private final Rect hoverRegion = new Rect();
    /**
     * Current state. onShadowChanged branches on its ordinal, which follows the enum order: TARGET
     * is 0, REGION is 1 and NONE is 2.
     */
    private Status status = Status.NONE;
    /**
     * Cubic Bézier easing with control points (0.26, 0.11) and (0.26, 1.0), used by the move
     * animator.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1.0f);
    /**
     * Start size for the next move animation when none is running. onShadowChanged sets it from a
     * target's getStyle() and getGroup().
     */
    private int width;
    private int height;
    /**
     * Created on the first startMoveAnimation call and reused after that, so its listeners are
     * attached once.
     */
    private ObjectAnimator animator;
    private final HoverSceneMapper transitionHelper = new HoverSceneMapper();
    /**
     * True from animation start until end or cancel. While it is true, pointer moves inside a
     * TARGET content rect do not reposition the hover view.
     */
    private boolean animating;

    // Target checked out on a position update; cleared when the hover view's animation ends
    TargetView checkedOutTarget;

    public MultiShadowHelper(Context context) {
        super(context, new MultiShadowView(context));
    }

    /**
     * Starts from the target's own bounds. When its anchor view has a list in targetMap, width and
     * height are replaced together by those of any sibling that is wider or taller than the
     * running pair. Example: own 40x40, then a 60x20 sibling gives 60x20, then a 50x30 sibling
     * gives 50x30 because 30 > 20.
     */
    private int[] getMaxSize(TargetView target) {

        int maxWidth = target.getBounds().width();
        int maxHeight = target.getBounds().height();
        View anchorView = target.getAnchorView();
        if (anchorView != null) {
            List<TargetView> targetViews = (List<TargetView>) targetMap.get(anchorView);
            if (targetViews != null) {
                for (TargetView view : targetViews) {
                    Rect bounds = view.getBounds();
                    if (bounds.width() > maxWidth || bounds.height() > maxHeight) {
                        maxWidth = bounds.width();
                        maxHeight = bounds.height();
                    }
                }
            }
        }
        return new int[]{maxWidth, maxHeight};
    }

    /**
     * Returns the first target whose content rect contains (x, y) and that is fully visible, not
     * overlapped and enabled. On success it sets primaryTarget and status TARGET and returns true.
     * On a miss it leaves both unchanged and returns false. Entries are visited in
     * ConcurrentHashMap iteration order.
     */
    private boolean findTargetAt(int x, int y) {
        Set<Map.Entry<View, List<TargetView>>> entrySet = targetMap.entrySet();
        for (Map.Entry<View, List<TargetView>> entry : entrySet) {
            View anchorView = entry.getKey();
            // An anchor inside a ViewGroup is considered only when DeviceUtils.findFirstHoverChild
            // on its parent returns that same anchor. Otherwise its whole target list is skipped.
            if (anchorView != null && anchorView.getParent() != null && anchorView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) anchorView.getParent();
                View view = DeviceUtils.findFirstHoverChild(parent);
                if (view == null || view != anchorView) {
                    continue;
                }
            }

            List<TargetView> targetViews = entry.getValue();
            if (targetViews != null) {
                boolean find = false;
                for (TargetView targetView : targetViews) {
                    if (targetView.getContentRect().contains(x, y)) {
                        View view = targetView.getView();
                        boolean covered = false;
                        Rect globalVisibleRect = new Rect();
                        boolean partVisible = view.getGlobalVisibleRect(globalVisibleRect);
                        // Full visibility means the global visible rect is at least the measured
                        // size on both axes. For example, a view measured 100 px tall with only 60
                        // px visible counts as covered.
                        boolean totalHeightVisible = (globalVisibleRect.bottom - globalVisibleRect.top) >= view.getMeasuredHeight();
                        boolean totalWidthVisible = (globalVisibleRect.right - globalVisibleRect.left) >= view.getMeasuredWidth();
                        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
                        if (totalViewVisible) {
                            Rect viewRect = new Rect();
                            view.getGlobalVisibleRect(viewRect);

                            // Covered if an ancestor is hidden or a later visible sibling overlaps the view
                            View currentView = view;
                            // Walks up the ancestors. At each level, every later child, which is
                            // drawn above the current branch in default drawing order, is tested
                            // for overlap with the target's visible rect.
                            while (currentView.getParent() instanceof ViewGroup) {
                                ViewGroup currentParent = (ViewGroup) currentView.getParent();

                                // A non-VISIBLE ancestor hides the target, so the walk stops here
                                // and the target is marked covered.
                                if (currentParent.getVisibility() != View.VISIBLE) {
                                    covered = true;
                                    if (HoverDebugLog.isDebugEnabled()) {
                                        HoverDebugLog.logDebug("parent not visible, target = " + view + ", parent = " + currentParent);
                                    }
                                    break;
                                }

                                int currentIndex = currentParent.indexOfChild(currentView);
                                int childCount = currentParent.getChildCount();
                                for (int i = currentIndex + 1; i < childCount; i++) {
                                    View brotherView = currentParent.getChildAt(i);

                                    if (brotherView == null || brotherView.getVisibility() == View.VISIBLE) {
                                        Rect otherViewRect = new Rect();
                                        brotherView.getGlobalVisibleRect(otherViewRect);
                                        boolean isIntersect = Rect.intersects(viewRect, otherViewRect);
                                        if (isIntersect) {
                                            covered = true;
                                            if (HoverDebugLog.isDebugEnabled()) {
                                                HoverDebugLog.logDebug("intersect, target = "
                                                        + view + ", brother = " + brotherView
                                                        + ", viewRect:" + viewRect + ", otherViewRect:" + otherViewRect);
                                            }
                                            break;
                                        }
                                    }
                                }

                                if (covered) {
                                    break;
                                }

                                currentView = currentParent;
                            }

                            // A disabled view is treated the same as a covered one and never
                            // becomes the target.
                            if (!covered && !view.isEnabled()) {
                                if (HoverDebugLog.isDebugEnabled()) {
                                    HoverDebugLog.logDebug("isViewCovered, isEnabled false : " + view);
                                }
                                covered = true;
                            }
                        } else {
                            if (HoverDebugLog.isDebugEnabled()) {
                                HoverDebugLog.logDebug("totalViewVisible false, target = " + view + ", partVisible : " + partVisible
                                        + ", totalHeightVisible : " + totalHeightVisible + ", totalWidthVisible : " + totalWidthVisible
                                        + ", currentViewRect : " + globalVisibleRect
                                        + ", view.getMeasuredHeight() : " + view.getMeasuredHeight() + ", view.getMeasuredWidth() : " + view.getMeasuredWidth());
                            }
                            covered = true;
                        }
                        // The first uncovered hit ends the search. The break leaves this list, and
                        // the return below skips the remaining anchors.
                        if (!covered) {
                            primaryTarget = targetView;
                            find = true;
                            status = Status.TARGET;
                            break;
                        }
                    }
                }

                if (find) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Cancels any move animation, drops to NONE with zero translation, and returns the hover view
     * to free-pointer form via onEnter with the current hoverRegion. With destroy true, the exit
     * is reported and primaryTarget is cleared at once. With false, the target is kept; callers
     * put it in thirdTarget, and onShadowChanged then reports the exit and clears primaryTarget.
     */
    private void layoutOut(int offsetX, int offsetY, boolean destroy) {
        if (HoverDebugLog.isDebugEnabled()) {
            HoverDebugLog.logDebug("layout hover view out x : " + offsetX + " , y : " + offsetY
                    + " , mHoverRegion : " + hoverRegion);
        }

        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animating = false;
        }

        status = Status.NONE;
        hoverView.setTranslationX(0);
        hoverView.setTranslationY(0);

        if (destroy) {
            listener.onTargetExit(primaryTarget);
            primaryTarget = null;
        }

        hoverView.onEnter(offsetX, offsetY, hoverRegion);
    }

    /**
     * Centers hoverRegion on the pointer at getMaxSize's size, then passes it to onMove together
     * with the target's position and bounds. Example: max size 100x60 at (200, 300) gives (150,
     * 270, 250, 330). Odd sizes lose a pixel because the halves use integer division.
     */
    private void layoutToTarget(int offsetX, int offsetY) {
        int[] maxSize = getMaxSize(primaryTarget);
        int width = maxSize[0];
        int height = maxSize[1];
        int halfWidth = width/2;
        int halfHeight = height/2;
        hoverRegion.set(offsetX - halfWidth, offsetY - halfHeight,
                offsetX + halfWidth , offsetY + halfHeight);
        hoverView.onMove(offsetX, offsetY, primaryTarget.getPosition(), hoverRegion, primaryTarget.getBounds());
        HoverDebugLog.logDebug("target = " + primaryTarget.getBounds() + ", x = " + offsetX + ", y = " + offsetY);
    }

    /**
     * Animates from the current state toward primaryTarget: width toward getStyle(), height toward
     * getGroup(), the center of hoverRegion toward the content rect's center, and translation to
     * zero. Callers set primaryTarget and any queued enter or exit targets before calling.
     */
    private void startMoveAnimation() {
        if (animator == null) {
            animator = new ObjectAnimator();
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // On each frame the region is shifted by the gap between the animated center
                    // and its present center, so it ends centered on the target's content rect.
                    // For example, a center at 100 with an animated value of 120 is offset by 20.
                    int positionX = (int) animation.getAnimatedValue("positionX");
                    int dx = positionX - hoverRegion.centerX();
                    int positionY = (int) animation.getAnimatedValue("positionY");
                    int dy = positionY - hoverRegion.centerY();

                    int width = (int) animation.getAnimatedValue("width");
                    int height = (int) animation.getAnimatedValue("height");
                    float translationX = (float) animation.getAnimatedValue("translationX");
                    float translationY = (float) animation.getAnimatedValue("translationY");

                    if (hoverView != null) {
                        hoverView.setTranslationX(translationX);
                        hoverView.setTranslationY(translationY);
                        hoverView.onPositionChanged(width, height);
                        hoverRegion.offset(dx, dy);
                        hoverView.layoutBounds(hoverRegion.left, hoverRegion.top,
                                hoverRegion.right, hoverRegion.bottom);
                        hoverView.invalidate();
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is forced here because onSpanChanged adds the view to the overlay
                    // as INVISIBLE.
                    if (hoverView != null) {
                        hoverView.setVisibility(View.VISIBLE);
                    }
                    animating = true;
                }
            });
        }

        TargetView mTarget = primaryTarget;
        HoverSceneMapper helper = transitionHelper;
        ValueAnimator animator = this.animator;
        // The duration is recomputed on every run from the scene mapper for the destination
        // target, because that target can differ each time.
        animator.setDuration(helper.computeDuration(mTarget));

        if (hoverView != null) {
            hoverView.setVisibility(View.VISIBLE);
            hoverView.onStop();
        }

        // If a previous move is still running, its current animated size becomes the start point
        // instead of the stored width and height. The shadow therefore continues from where it is
        // rather than jumping.
        int curWidth = width;
        int curHeight = height;
        if (animator.isRunning()) {
            curWidth = (int) animator.getAnimatedValue("width");
            curHeight = (int) animator.getAnimatedValue("height");
            animator.cancel();
        }

        // When the exiting and entering targets map to different non-null nested scenes, the hover
        // view is first relaid out around its current center at the new target's maximum size.
        // Example: left 100 and right 200 give center 150, and a width of 80 yields 110 to 190.
        TargetView mOldTarget = thirdTarget;
        TargetView mCurrTarget = secondaryTarget;
        if (mOldTarget != null && mCurrTarget != null) {
            Scene oldscene = helper.getNestedScene(mOldTarget);
            Scene currScene = helper.getNestedScene(mCurrTarget);
            if (oldscene != null && currScene != null && oldscene != currScene) {
                // re-center the hover view with the new target's size
                int[] maxSize = getMaxSize(mCurrTarget);
                int width = maxSize[0];
                int height = maxSize[1];
                int halfWidth = width/2;
                int halfHeight = height/2;
                int left = hoverView.getLeft();
                int right = hoverView.getRight();
                left = left + (right - left) / 2;

                int top = hoverView.getTop();
                int bottom = hoverView.getBottom();
                top = top + (bottom - top) / 2;

                hoverView.layoutBounds(left - halfWidth, top - halfHeight,
                        left + halfWidth, top + halfHeight);
            }
        }

        PropertyValuesHolder pvhw = PropertyValuesHolder
                .ofInt("width", curWidth, primaryTarget.getStyle());
        PropertyValuesHolder pvhh = PropertyValuesHolder
                .ofInt("height", curHeight, primaryTarget.getGroup());

        PropertyValuesHolder pvhx = PropertyValuesHolder
                .ofInt("positionX", hoverRegion.centerX(),
                        primaryTarget.getContentRect().centerX());
        PropertyValuesHolder pvhy = PropertyValuesHolder
                .ofInt("positionY", hoverRegion.centerY(),
                        primaryTarget.getContentRect().centerY());

        PropertyValuesHolder pvhtx = PropertyValuesHolder
                .ofFloat("translationX", hoverView.getTranslationX(), 0f);
        PropertyValuesHolder pvhty = PropertyValuesHolder
                .ofFloat("translationY", hoverView.getTranslationY(), 0f);

        if (HoverDebugLog.isDebugEnabled()) {
            String builder = "width: (" + curWidth + ", " + primaryTarget.getStyle()
                    + ");height: (" + curHeight + ", " + primaryTarget.getGroup()
                    + ");positionX: (" + hoverRegion.centerX() + ", "
                    + primaryTarget.getContentRect().centerX()
                    + ");positionY: (" + hoverRegion.centerY() + ", "
                    + primaryTarget.getContentRect().centerY()
                    + ");translationX: (" + hoverView.getTranslationX()
                    + ", translationY: (" + hoverView.getTranslationY();
            HoverDebugLog.logDebug(builder);
        }
        // setValues replaces all six holders on the shared animator on every run. The update
        // listener reads them by these property names.
        animator.setValues(pvhw, pvhh, pvhx, pvhy, pvhtx, pvhty);
        animator.start();
    }

    @Override
    public final void onHoverEnabledChanged(boolean enabled) {
        // Only disabling has an effect. An active target is laid out with destroy, so its exit is
        // reported immediately and primaryTarget is cleared.
        if (!enabled) {
            HoverDebugLog.logDebug("lost focus");
            if (primaryTarget != null && status != Status.NONE) {
                HoverDebugLog.logDebug("layout out target = " + primaryTarget.getView());
                layoutOut(offsetX, offsetY, true);
            }
        }
    }

    @Override
    protected final void onLayoutUpdated() {
        // A target whose content rect became empty after layout can no longer hold the pointer, so
        // it is released before targetMap is passed on to the scene mapper.
        TargetView primaryTarget = this.primaryTarget;
        if (primaryTarget != null && primaryTarget.getContentRect().isEmpty()) {
            HoverDebugLog.logDebug("update hover region, layout out target");
            layoutOut(offsetX, offsetY, true);
        }

        ConcurrentHashMap map = targetMap;
        transitionHelper.updateTargetMap(map);
    }

    @Override
    public final void onPositionsUpdated() {
        // The hover view stays on the current target only if three conditions hold: the pointer is
        // still in the scene region, it is still in the content rect, and a toolbar anchor is
        // still its parent's first hover child.
        TargetView target = primaryTarget;
        if (target != null) {
            boolean inHoverList = true;
            View anchorView = target.getAnchorView();
            // Only toolbar anchors are checked with findFirstHoverChild. For any other anchor,
            // inHoverList stays true.
            if (anchorView != null && anchorView.getParent() instanceof ViewGroup
                    && DeviceUtils.isToolbar(anchorView)) {
                ViewGroup parent = (ViewGroup) anchorView.getParent();
                if (parent != null) {
                    View view = DeviceUtils.findFirstHoverChild(parent);
                    if (view == null || view != anchorView) {
                        inHoverList = false;
                    }
                }

            }

            int x = offsetX;
            int y = offsetY;
            HoverSceneMapper helper = transitionHelper;
            TargetView currentTarget = primaryTarget;

            Scene sn = currentTarget != null ? currentTarget.getScene() : null;
            boolean inRegion = helper.isInRegion(x, y, sn);

            boolean inTarget = false;
            TargetView targetView = primaryTarget;
            if (targetView != null) {
                inTarget = targetView.getContentRect().contains(offsetX, offsetY);
            }

            HoverDebugLog.logDebug("inRegion: " + inRegion + ", inTarget: " + inTarget + ", inHover: " + inHoverList);
            if (inRegion && inTarget && inHoverList) {
                Rect rect = target.getBounds();
                Rect hoverRegion = this.hoverRegion;
                // The view is set to the target bounds without animation, and only when
                // hoverRegion differs from them. Translation is cleared, and half the width and
                // half the height go to onSizeChanged2.
                if (!hoverRegion.equals(rect)) {
                    int[] loc = new int[2];
                    hoverView.getLocationOnScreen(loc);

                    hoverRegion.set(primaryTarget.getBounds());
                    hoverView.setTranslationX(0f);
                    hoverView.setTranslationY(0f);
                    hoverView.onSizeChanged2(hoverRegion.width() / 2, hoverRegion.height() / 2);
                    hoverView.layout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
                    hoverView.invalidate();
                }
            } else {
                HoverDebugLog.logDebug("check out");
                // While this stays set, onShadowChanged in state NONE does not lay out to a found
                // target. TargetResetListener clears it when the hover view's animation ends.
                checkedOutTarget = primaryTarget;
                layoutOut(offsetX, offsetY, true);
            }
        }
    }

    @Override
    public final void onOffsetChanged(float x, float y) {
        // Rounds the pointer to whole pixels and stores it for later handlers, reports
        // onActionDown for the current target if there is one, then calls onPrepare.
        int offsetX = Math.round(x);
        int offsetY = Math.round(y);
        HoverDebugLog.logDebug("action down: (" + offsetX + ", " + offsetY + ")");

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        hoverView.setCurrentX(offsetX);
        hoverView.setCurrentY(offsetY);

        TargetView primaryTarget = this.primaryTarget;
        if (primaryTarget != null) {
            listener.onActionDown(primaryTarget);
        }

        hoverView.onPrepare();
    }

    @Override
    public final void onScaleChanged(float span, float spanY) {
        // Only logs; no state is changed.
        HoverDebugLog.logDebug("action move: (" + span + ", " + spanY + ")");
    }

    @Override
    public final void onMoveChanged(float x, float y) {
        // Mirrors onOffsetChanged for the up event: stores the rounded pointer, reports onActionUp
        // for any current target, then calls onStart.
        int offsetX = Math.round(x);
        int offsetY = Math.round(y);
        HoverDebugLog.logDebug("action up: (" + offsetX + ", " + offsetY + ")");

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        hoverView.setCurrentX(offsetX);
        hoverView.setCurrentY(offsetY);

        TargetView primaryTarget = this.primaryTarget;
        if (primaryTarget != null) {
            listener.onActionUp(primaryTarget);
        }

        hoverView.onStart();
    }

    @Override
    public final void onSpanChanged(float x, float y) {
        int offsetX = Math.round(x);
        int offsetY = Math.round(y);

        HoverDebugLog.logDebug("enter: (" + offsetX + ", " + offsetY + ")");

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        hoverView.setCurrentX(offsetX);
        hoverView.setCurrentY(offsetY);

        // The initial region is a square around the pointer whose half-side is the pointer radius.
        // For example, radius 10 at (50, 50) gives (40, 40, 60, 60).
        int circleSize = context.getResources()
                .getDimensionPixelSize(R.dimen.vigour_pointer_radius);

        hoverRegion.set(offsetX - circleSize, offsetY - circleSize, offsetX + circleSize, offsetY + circleSize);

        hoverView.onScroll(circleSize, hoverRegion);
        // The view joins the overlay hidden. In this class it is made VISIBLE only when a move
        // animation starts.
        hoverView.setVisibility(View.INVISIBLE);
        overlay.add(hoverView);
        // Each session installs a new listener that clears checkedOutTarget when the hover view's
        // animation ends.
        hoverView.setAnimatorListener(new TargetResetListener(this));
        hoverView.setExit(false);

        // NONE is set before the search so that a miss leaves the session in free-pointer state. A
        // hit is announced directly with onTargetEnter, not through secondaryTarget.
        status = Status.NONE;
        boolean found = findTargetAt(offsetX, offsetY);
        if (found) {
            layoutToTarget(offsetX, offsetY);
            status = Status.TARGET;
            listener.onTargetEnter(primaryTarget);
            HoverDebugLog.logDebug("layout to target: " + primaryTarget.getView());
        }
    }

    @Override
    public final void onDismiss() {
        // Ends the session. If the target's alpha differs from its initial alpha, the exit is
        // reported as onActionUpWithExit; otherwise it is reported as onTargetExit. Then all three
        // target slots and the status are cleared.
        HoverDebugLog.logDebug("exit");
        hoverView.onResume();
        if (primaryTarget != null) {
            if (primaryTarget.getInitialAlpha() != primaryTarget.getView().getAlpha()) {
                listener.onActionUpWithExit(primaryTarget);
                HoverDebugLog.logDebug("actionUpWithExit target = " + primaryTarget.getView());
            } else {
                listener.onTargetExit(primaryTarget);
                HoverDebugLog.logDebug("target = " + primaryTarget.getView() + " out");
            }
            primaryTarget = null;
            status = Status.NONE;
            secondaryTarget = null;
            thirdTarget = null;
        }

        if (hoverView != null) {
            hoverView.setExit(true);
            // If the hover view reports ready, onStop is called first. The view is then hidden,
            // removed from the overlay, and reset through onInit with zero translation.
            if (hoverView.onCheckReady()) {
                hoverView.onStop();
                HoverDebugLog.logDebug("hover view end animator");
            }
            hoverView.setVisibility(View.INVISIBLE);
            overlay.remove(hoverView);

            hoverView.setTranslationX(0f);
            hoverView.setTranslationY(0f);
            hoverView.onInit();
        }
    }

    @Override
    public final void onShadowChanged(float x, float y, float span, float spanY) {

        // Stores the rounded pointer, runs one branch of the state machine, then flushes the
        // queued exit and enter notifications. The rounded span values offset the region in NONE
        // and are passed to layoutHoverView and onTargetMove.
        int offsetX = Math.round(x);
        int offsetY = Math.round(y);

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        hoverView.setCurrentX(offsetX);
        hoverView.setCurrentY(offsetY);

        int offsetSpan = Math.round(span);
        int offsetSpanY = Math.round(spanY);

        int ordinal = status.ordinal();
        HoverSceneMapper transitionHelper = this.transitionHelper;
        // Ordinal 0 is TARGET, 1 is REGION and 2 is NONE. The outer else at the bottom handles
        // TARGET.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    // In NONE, a found target is laid out to and queued for enter unless
                    // checkedOutTarget is still set. With no target found, the region follows the
                    // span offsets; for example, (3, -2) moves it 3 px right and 2 px up.
                    boolean found = findTargetAt(offsetX, offsetY);
                    if (found) {
                        if (checkedOutTarget == null) {
                            HoverDebugLog.logDebug("NONE: layout to target");
                            layoutToTarget(offsetX, offsetY);
                            status = Status.TARGET;
                            secondaryTarget = primaryTarget;
                        }
                    } else {
                        Rect region = hoverRegion;
                        region.offset(offsetSpan, offsetSpanY);
                        hoverView.layoutBounds(region.left, region.top, region.right,
                                region.bottom);
                    }
                }
            } else {
                // In REGION, a found target is always animated to, but it is queued for exit and
                // enter only when it differs from the previous target. Returning to the same
                // target therefore sends no events.
                TargetView oldTarget = primaryTarget;

                boolean found = findTargetAt(offsetX, offsetY);
                if (found) {
                    status = Status.TARGET;
                    // Only a different target is queued for exit and for enter.
                    if (oldTarget != primaryTarget) {
                        secondaryTarget = primaryTarget;
                        HoverDebugLog.logDebug("REGION: mOldCurrentTarget:"
                                + oldTarget
                                + ",mCurrentTarget:"
                                + primaryTarget);
                        thirdTarget = oldTarget;
                    }

                    HoverDebugLog.logDebug("REGION: move to another target");
                    startMoveAnimation();
                } else {
                    // No target is under the pointer. Leaving the scene region or the anchor
                    // view's visible rect drops to NONE and queues the old target for exit.
                    // Otherwise the hover view follows the pointer, and onTargetMove reports the
                    // span and the scene's scale factors.
                    TargetView primaryTarget = this.primaryTarget;
                    Scene sn = primaryTarget != null ? primaryTarget.getScene() : null;
                    if (!transitionHelper.isInRegion(offsetX, offsetY, sn)) {
                        HoverDebugLog.logDebug("REGION: layout out target");
                        layoutOut(offsetX, offsetY, false);
                        thirdTarget = this.primaryTarget;
                    } else {

                        boolean inParent = false;
                        TargetView currentTarget = this.primaryTarget;
                        if (currentTarget != null) {

                            View parent = currentTarget.getAnchorView();
                            Rect currentViewRect = new Rect();
                            parent.getGlobalVisibleRect(currentViewRect);

                            if (currentViewRect.contains(offsetX, offsetY)) {
                                inParent = true;
                            } else {
                                if (HoverDebugLog.isDebugEnabled()) {
                                    String builder = "view : " + currentTarget.getView() + ","
                                            + "parent : " + currentTarget.getAnchorView() + ","
                                            + "currentViewRect : " + currentViewRect + "," +
                                            "x : " + offsetX + "," +
                                            "y : " + offsetY;
                                    HoverDebugLog.logDebug(builder);
                                }
                            }
                        }

                        if (inParent) {
                            TargetView target = this.primaryTarget;
                            Scene sn2 = target != null ? target.getScene() : null;
                            boolean inRegion = transitionHelper.isInRegion(offsetX, offsetY, sn2);
                            if (inRegion) {
                                transitionHelper.layoutHoverView(offsetSpan, offsetSpanY, offsetX,
                                        offsetY, hoverView);

                                TargetView target2 = this.primaryTarget;
                                float[] factors = transitionHelper.getScaleFactors(target2);
                                float scaleX = factors[0];
                                float scaleY = factors[1];
                                HoverDebugLog.logDebug("REGION: move hover view");
                                listener.onTargetMove(target2,
                                        offsetSpan,
                                        offsetSpanY, scaleX, scaleY);
                            } else {
                                HoverDebugLog.logDebug("REGION: out parent , layout out target");
                                layoutOut(offsetX, offsetY, false);
                                thirdTarget = primaryTarget;
                            }
                        } else {
                            HoverDebugLog.logDebug("REGION: out parent , layout out target");
                            layoutOut(offsetX, offsetY, false);
                            thirdTarget = primaryTarget;
                        }
                    }
                }
            }
        } else {
            // In TARGET, leaving the scene region drops to NONE and queues the target for exit.
            TargetView primaryTarget = this.primaryTarget;
            Scene sn3 = primaryTarget != null ? primaryTarget.getScene() : null;
            if (!transitionHelper.isInRegion(offsetX, offsetY, sn3)) {
                HoverDebugLog.logDebug("TARGET: layout out target");
                layoutOut(offsetX, offsetY, false);
                thirdTarget = primaryTarget;
            } else {
                boolean inTarget = false;
                TargetView target = primaryTarget;
                if (target != null) {
                    inTarget = target.getContentRect().contains(offsetX, offsetY);
                }

                if (!inTarget) {
                    // The pointer left the content rect but is still in the scene region. Another
                    // target is searched for, and the current one is queued for exit if one is found.
                    TargetView prev = primaryTarget;

                    boolean found = findTargetAt(offsetX, offsetY);
                    if (!found) {
                        status = Status.REGION;
                        // Entering REGION stores the target's getStyle() and getGroup() as the
                        // start size for a later move animation from this state.
                        width = primaryTarget.getStyle();
                        height = primaryTarget.getGroup();
                        HoverDebugLog.logDebug("TARGET: move to region");
                    } else {
                        secondaryTarget = this.primaryTarget;
                        thirdTarget = prev;
                        // The start size comes from the target being left, so the animation begins
                        // from its shape.
                        width = thirdTarget.getStyle();
                        height = thirdTarget.getGroup();
                        HoverDebugLog.logDebug("TARGET: move to another target");
                        startMoveAnimation();
                    }
                } else if (!animating && !hoverView.onCheckReady()) {
                    transitionHelper.layoutHoverView(offsetSpan, offsetSpanY, offsetX, offsetY,
                            hoverView);

                    float[] scaleFactors = transitionHelper.getScaleFactors(primaryTarget);
                    float scaleX = scaleFactors[0];
                    float scaleY = scaleFactors[1];
                    listener.onTargetMove(primaryTarget, offsetSpan, offsetSpanY, scaleX, scaleY);
                }
            }
        }

        // Exit is reported before enter. When a move ended in NONE, the exited target is also
        // dropped from primaryTarget, because layoutOut without destroy kept it.
        TargetView mOldTarget = thirdTarget;
        if (mOldTarget != null) {
            listener.onTargetExit(mOldTarget);
            HoverDebugLog.logDebug("target = " + thirdTarget.getView() + " out");
            thirdTarget = null;

            if (status == Status.NONE && primaryTarget != null) {
                primaryTarget = null;
            }
        }

        TargetView mCurrTarget = secondaryTarget;
        // Enter notifications for targets reached during this move are sent last, and the slot is
        // then cleared.
        if (mCurrTarget != null) {
            listener.onTargetEnter(mCurrTarget);
            HoverDebugLog.logDebug("target = " + secondaryTarget.getView() + " in");
            secondaryTarget = null;
        }
    }

    /**
     * TARGET: the pointer is on a target's content. REGION: the pointer is off all content but
     * within the scene region. NONE: the pointer is free.
     */
    enum Status {
        TARGET, REGION, NONE
    }
}
