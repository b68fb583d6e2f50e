/*
 * Translates its first child past its scroll edges when the child, a nested-scrolling view, has no
 * scroll left, and springs it back when the gesture ends. Nested pre-scroll first takes back any
 * existing translation. Nested scroll feeds leftover distance through damping in performDrag to
 * transContent, and stopping or flinging hands motion to a ReboundOverScroller that computeScroll
 * steps each frame. moveDistance, the current translation, is the state all these paths share, and
 * isOverScrolling marks when scroller positions drive it directly. onFinishInflate must run before
 * any scrolling, since it binds the child and creates the scroller.
 */
package com.vivo.sybenix.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.device.helper.DeviceUtils;

import app.sybenix.SybeNixLog;

import com.vivo.sybenix.R;

import overscroll.ReboundOverScroller;

import scrolling.NestedScrollHelper;

@Deprecated
public class NestedDragLayout extends LinearLayout {
    private static final String TAG = "NestedDragLayout";

    /**
     * Edge codes passed to springBack: DOWN and UP serve a vertical layout, RIGHT and LEFT a
     * horizontal one.
     */
    private static final int ORIENTATION_DOWN = 0;
    private static final int ORIENTATION_UP = 1;
    private static final int ORIENTATION_RIGHT = 2;
    private static final int ORIENTATION_LEFT = 3;

    /**
     * Values kept in status; setStatus maps each to a log name and logs "status_illegal!" for
     * anything else.
     */
    private static final int STATUS_REFRESH_RETURNING = -4;
    private static final int STATUS_REFRESHING = -3;
    private static final int STATUS_RELEASE_TO_REFRESH = -2;
    private static final int STATUS_SWIPING_TO_REFRESH = -1;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
    private static final int STATUS_LOADING_MORE = 3;
    private static final int STATUS_LOAD_MORE_RETURNING = 4;

    /**
     * First child, bound in onFinishInflate; it is the only child onLayout places and the view
     * whose translation moves.
     */
    private View contentView;
    private float downX = 0;
    private float downY = 0;
    /**
     * Set on ACTION_DOWN so that the first ACTION_MOVE stops a running scroller animation, once
     * per gesture.
     */
    private boolean flingPending = false;
    /**
     * Direction lock for parent interception: moveEventCount counts moves since ACTION_DOWN, and
     * hasDecidedDirection turns true on the third, freezing the last request made.
     */
    private boolean hasDecidedDirection = false;
    /**
     * Last scroller position seen by computeScroll, used to get each frame's delta; a fling resets
     * it to 0 because the fling starts from 0.
     */
    private int lastScrollX;
    private int lastScrollY;
    private int leftMaxDistance;
    private boolean leftOverScrollEnable = true;
    /**
     * Larger of the two edge limits on the layout axis, refreshed by updateMaxDistance.
     */
    private int maxDistance;
    /**
     * Damping inputs for performDrag: maxStretch, overScrollPower, overScrollExponent and
     * overScrollFactor set how quickly each extra pixel of drag shrinks as the translation grows.
     */
    private float maxStretch = 2.5f;
    private int moveEventCount = 0;
    /**
     * Current translation of contentView along the layout axis, changed only through transContent;
     * 0 means at rest, and a positive value shifts the child down or right.
     */
    private float moveDistance;
    private final NestedScrollHelper nestedScrollHelper = new NestedScrollHelper();
    /** Set when the content is a pager: a fling at rest then snaps its page instead of springing. */
    private PagerSnapHelper pagerSnapHelper;

    private boolean disallowInterceptEnable = false;
    private boolean isOverScrolling = false;
    private boolean touchEnable = true;
    private float multiplier = 1;
    private float overScrollExponent = 1;
    private float overScrollFactor = 1;
    private float overScrollPower = 1.2f;
    private ReboundOverScroller scroller;
    private int rightMaxDistance;
    private boolean rightOverScrollEnable = true;
    /**
     * This class only ever writes STATUS_DEFAULT here, through setStatus.
     */
    private int status = 0;
    /**
     * Multiplies each damped step in performDrag; the default -1 turns leftover scroll toward the
     * bottom or right (positive) into negative translation.
     */
    private float scrollFactor = -1;
    private boolean topOverScrollEnable = true;
    private int topMaxDistance;
    private boolean bottomOverScrollEnable = true;
    private int bottomMaxDistance;

    public NestedDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attributes present in attrs are visited, so absent ones keep the field defaults; the
     * array is recycled even if a setter throws.
     */
    public NestedDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowInterceptEnable(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Turns leftover nested-scroll distance into a smaller translation step, with a divisor that
     * grows with how far the content has already moved relative to that edge's limit. With the
     * defaults and a 2000 px limit, 30 px at rest gives 30/(1+0)=30, scaled by -1 to -30. At
     * moveDistance -1000 the fraction is 0.5 and the divisor is about 1.627+1.25=2.877, so 30
     * becomes 10 and the new translation -1010.
     */
    private void performDrag(float distance) {
        if (distance == 0f) {
            return;
        }
        float maxOverScrollDistance;
        // 边界值
        if (getOrientation() == VERTICAL) {
            // Positive distance is leftover scroll toward the bottom or right, so that edge's
            // limit applies.
            maxOverScrollDistance = distance > 0 ? bottomMaxDistance : topMaxDistance;
        } else {
            maxOverScrollDistance = distance > 0 ? rightMaxDistance : leftMaxDistance;
        }
        // 如果当前maxDistance被设置为0，则结束操作
        if (maxOverScrollDistance == 0) {
            return;
        }

        float overScrollingPercent = Math.abs(moveDistance) / maxOverScrollDistance;
        float stretchRatio = (float) Math.pow(1 + overScrollingPercent, overScrollPower);
        float normalRatio = maxStretch * (float) Math.pow(overScrollingPercent, overScrollExponent);

        // The int cast drops the fraction, so small steps far from rest round to 0 and stop moving
        // the content.
        int distanceFinal = (int) (distance / (overScrollFactor * stretchRatio + normalRatio));
        float dragDistance = moveDistance + distanceFinal * scrollFactor;
        transContent(dragDistance);
    }

    /**
     * Starts a bounce at position 0 carrying the scroller's current velocity reversed, and sets
     * isOverScrolling so that later computeScroll frames apply scroller positions as translation.
     * Both edges of an axis make the same call, and distance is only logged.
     */
    private void springBack(int orientation, int distance) {
        SybeNixLog.verbose(TAG, "overScroll, orientation = " + orientation + ", offset = " + distance);
        // 执行过度回弹
        int currentVelocity;

        isOverScrolling = true;
        SybeNixLog.verbose(TAG, "doSpringBack orientation=" + orientation + " , offset = " + (float) distance);
        if (getOrientation() == VERTICAL) {
            currentVelocity = (int) scroller.getCurrVelocityY();
            if (orientation == ORIENTATION_DOWN) {
                scroller.startBounceY(0, -currentVelocity);
            } else if (orientation == ORIENTATION_UP) {
                scroller.startBounceY(0, -currentVelocity);
            }
        } else if (getOrientation() == HORIZONTAL) {
            currentVelocity = (int) scroller.getCurrVelocityX();
            if (orientation == ORIENTATION_RIGHT) {
                scroller.startBounceX(0, -currentVelocity);
            } else if (orientation == ORIENTATION_LEFT) {
                scroller.startBounceX(0, -currentVelocity);
            }
        }
        // Schedules the next animation frame, which runs computeScroll.
        postInvalidateOnAnimation();
    }

    private void updateMaxDistance() {
        if (getOrientation() == VERTICAL) {
            maxDistance = Math.max(topMaxDistance, bottomMaxDistance);
        } else {
            maxDistance = Math.max(rightMaxDistance, leftMaxDistance);
        }
        SybeNixLog.verbose(TAG, "mMaxDistance=" + maxDistance);
    }

    /**
     * Applies a translation only when it is allowed; a rejected value leaves moveDistance and the
     * child unchanged.
     */
    private void transContent(float distance) {
        SybeNixLog.verbose("test>>>", "transContent : distance = " + distance);
        // 判断是否允许在该方向上拖动。
        if (!(leftOverScrollEnable && topOverScrollEnable) && distance > 0) {
            return;
        }
        // Positive values need both left and top enabled, and negative values need both right and
        // bottom, whatever the orientation.
        if (!(rightOverScrollEnable && bottomOverScrollEnable) && distance < 0) {
            return;
        }

        float maxDistance;
        if (getOrientation() == VERTICAL) {
            maxDistance = Math.max(topMaxDistance, bottomMaxDistance);
        } else {
            maxDistance = Math.max(rightMaxDistance, leftMaxDistance);
        }
        // Values past the larger edge limit are dropped, not clamped: with a 2000 px limit, 2100
        // leaves the content where it was.
        if (Math.abs(distance) > maxDistance) {
            return;
        }

        moveDistance = distance;
        if (contentView != null) {
            if (getOrientation() == VERTICAL) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
        }
    }


    private void setStatus(int newStatus) {
        SybeNixLog.verbose(TAG, "setStatus from:" + this.status + " to:" + newStatus);
        this.status = newStatus;
        String statusDesc = "status_illegal!";
        switch (newStatus) {
            case STATUS_DEFAULT:
                statusDesc = "status_default";
                break;
            case STATUS_SWIPING_TO_REFRESH:
                statusDesc = "status_swiping_to_refresh";
                break;
            case STATUS_RELEASE_TO_REFRESH:
                statusDesc = "status_release_to_refresh";
                break;
            case STATUS_REFRESHING:
                statusDesc = "status_refreshing";
                break;
            case STATUS_REFRESH_RETURNING:
                statusDesc = "status_refresh_returning";
                break;
            case STATUS_SWIPING_TO_LOAD_MORE:
                statusDesc = "status_swiping_to_load_more";
                break;
            case STATUS_RELEASE_TO_LOAD_MORE:
                statusDesc = "status_release_to_load_more";
                break;
            case STATUS_LOADING_MORE:
                statusDesc = "status_loading_more";
                break;
            case STATUS_LOAD_MORE_RETURNING:
                statusDesc = "status_load_more_returning";
                break;
            default:
                break;
        }
        SybeNixLog.info("STATUS", "printStatus:" + statusDesc);
    }


    /**
     * Advances the scroller one frame. When the scroller is null, finished or just ended, status
     * returns to default and isOverScrolling clears. Otherwise the frame's delta decides: a fling
     * heading past an edge the child can't scroll beyond starts springBack, and while
     * isOverScrolling is set the scroller's position becomes the translation.
     */
    @Override
    public void computeScroll() {
        boolean done = true;
        if (scroller != null && !scroller.isFinished()) {
            done = !scroller.computeScrollOffset();
        }
        if (done) {
            if (status != STATUS_DEFAULT) {
                setStatus(STATUS_DEFAULT);
            }
            SybeNixLog.verbose(TAG, "computeScroll finish!");
            isOverScrolling = false;
        } else {
            if (getOrientation() == VERTICAL) {
                int currY = this.scroller.getCurrY();
                int distance = currY - this.lastScrollY;
                lastScrollY = currY;
                // A negative delta, with the content not shifted up and the child unable to scroll
                // up, means the fling is crossing the top edge.
                if (!isOverScrolling && distance < 0 && moveDistance >= 0f && !DeviceUtils.canScrollUp(contentView)) {
                    // 向下过度滚动
                    SybeNixLog.verbose(TAG, "ORIENTATION_DOWN overScroll");
                    springBack(ORIENTATION_DOWN, distance);
                } else if (!isOverScrolling && distance > 0 && moveDistance <= 0f && !DeviceUtils.canScrollDown(contentView)) {
                    // 向上过度滚动
                    SybeNixLog.verbose(TAG, "ORIENTATION_UP overScroll");
                    springBack(ORIENTATION_UP, distance);
                } else if (isOverScrolling) {
                    // 执行过度滚动或过度滚动回弹
                    SybeNixLog.verbose("test>>>", "currY=" + currY);
                    // The absolute value is used, not the delta, because both springBack and
                    // onStopNestedScroll settle the scroller at 0, the rest position.
                    transContent(currY);
                }
            } else {
                int currX = scroller.getCurrX();
                int distance = currX - this.lastScrollX;
                lastScrollX = currX;
                if (!isOverScrolling && distance < 0 && moveDistance >= 0f && !DeviceUtils.canScrollLeft(contentView)) {
                    // 向右过度滚动
                    SybeNixLog.verbose(TAG, "ORIENTATION_RIGHT overScroll");
                    springBack(ORIENTATION_RIGHT, distance);
                } else if (!isOverScrolling && distance > 0 && moveDistance <= 0f && !DeviceUtils.canScrollRight(contentView)) {
                    // 向左过度滚动
                    SybeNixLog.verbose(TAG, "ORIENTATION_LEFT overScroll");
                    springBack(ORIENTATION_LEFT, distance);
                } else if (isOverScrolling) {
                    // 执行过度滚动或过度滚动回弹
                    SybeNixLog.verbose("test>>>", "currX=" + currX);
                    transContent(currX);
                }
            }
            // Requests another frame, so this keeps running until the scroller finishes.
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, every event is reported as handled and none reaches the children.
        if (!touchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flingPending = true;
                moveEventCount = 0;
                hasDecidedDirection = false;
                downX = ev.getRawX();
                downY = ev.getRawY();

                // A leftover status is cleared only when the content is at rest.
                if (moveDistance == 0 && status != STATUS_DEFAULT) {
                    setStatus(STATUS_DEFAULT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 手动阻断fling
                if (flingPending) {
                    if (scroller != null && !scroller.isFinished()) {
                        scroller.finish();
                    }
                    flingPending = false;
                }
                float diffX = ev.getRawX() - downX;
                float diffY = ev.getRawY() - downY;
                // For the first three moves, asks the parent not to intercept when the drag runs
                // along this layout's axis, and lets it intercept otherwise; equal distances count
                // as horizontal.
                if (!hasDecidedDirection && disallowInterceptEnable) {
                    ViewParent parent = getParent();
                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(diffX) >= Math.abs(diffY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(diffX) >= Math.abs(diffY)) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (++moveEventCount > 2) {
                    hasDecidedDirection = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hands interception back to the parent when the gesture ends.
                if (disallowInterceptEnable) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getMultiplier() {
        return multiplier;
    }

    public float getScrollFactor() {
        return scrollFactor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends a running scroller animation when the view leaves the window.
        if (scroller != null && !scroller.isFinished()) {
            scroller.finish();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onLayout and the nested-scroll callbacks use contentView and scroller without null
        // checks, so this has to run first.
        contentView = getChildAt(0);
        if (contentView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // Only RecyclerView and NestedScrollView children get the DeviceUtils fling hook, with its
        // spring effect as the fallback when the hook returns false.
        if (contentView instanceof RecyclerView || contentView instanceof NestedScrollView) {
            if (!DeviceUtils.hookFlingEffect(getContext(), contentView)) {
                DeviceUtils.enableSpringEffect(getContext(), contentView);
            }
        }
        if (scroller == null) {
            scroller = new ReboundOverScroller(getContext());
            scroller.disableDeceleration();
        }

        int screenHeight = DeviceUtils.getScreenHeight(getContext());
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // Limits start at screen height for top and bottom and at screen width for left and right,
        // or at 0 for an edge already disabled.
        topMaxDistance = topOverScrollEnable ? screenHeight : 0;
        bottomMaxDistance = bottomOverScrollEnable ? screenHeight : 0;
        rightMaxDistance = rightOverScrollEnable ? screenWidth : 0;
        leftMaxDistance = leftOverScrollEnable ? screenWidth : 0;

        updateMaxDistance();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only contentView, at padding plus margins and its measured size; the cast relies
        // on LinearLayout's params carrying margins.
        MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(
                lp.leftMargin + getPaddingLeft(), lp.topMargin + getPaddingTop(),
                lp.leftMargin + getPaddingLeft() + contentView.getMeasuredWidth(),
                lp.topMargin + getPaddingTop() + contentView.getMeasuredHeight()
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures every child again with margins after LinearLayout's own pass, with no space
        // counted as used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * At rest, a fling is left to the child alone when a pager is set or when it heads toward a
     * disabled edge. Otherwise the scroller flings from 0 with unbounded limits so that
     * computeScroll can detect an edge. It returns true, taking the fling from the child, only
     * when the velocity has the same sign as the translation, for example moveDistance 50 with
     * velocityY 800.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.verbose(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        if (moveDistance == 0f) {
            if (pagerSnapHelper != null) {
                return false;
            }
            if (getOrientation() == VERTICAL) {
                if (!topOverScrollEnable && velocityY < 0) {
                    return false;
                }
                if (!bottomOverScrollEnable && velocityY > 0) {
                    return false;
                }
            } else {
                if (!rightOverScrollEnable && velocityX < 0) {
                    return false;
                }
                if (!leftOverScrollEnable && velocityX > 0) {
                    return false;
                }
            }
        }

        if (getOrientation() == VERTICAL) {
            // The fling starts at 0, so the delta baseline is reset to match.
            lastScrollY = 0;
            scroller.fling(0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastScrollX = 0;
            scroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();


        if (getOrientation() == VERTICAL) {
            if ((velocityY > 0 && moveDistance > 0f) || (velocityY < 0 && moveDistance < 0f)) {
                return true;
            }
        } else {
            if ((velocityX > 0 && moveDistance > 0f) || (velocityX < 0 && moveDistance < 0f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the child scrolls, motion back toward rest is spent undoing the translation. With
     * moveDistance 40, dy 25 consumes 25 and leaves 15; dy 60 consumes only 40, returns the
     * content to 0 and leaves 20 for the child. Negative values mirror this.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //子view上滚时,父view先于子view滑动处理滑动
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                if (dy > moveDistance) {
                    // The compound assignment truncates the float translation to int.
                    consumed[1] += moveDistance;
                    transContent(0f);
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance + dy * -1);
                }
            } else if (dy < 0 && moveDistance < 0f) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    transContent(0f);
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance + dy * -1);
                }
            }
        } else {
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0f);
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance + dx * -1);
                }
            } else if (dx < 0 && moveDistance < 0f) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0f);
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance + dx * -1);
                }
            }
        }
    }

    /**
     * @param dxConsumed    RV/NSV已处理的水平滚动距离
     * @param dyConsumed    RV/NSV已处理的垂直滚动距离
     * @param dxUnconsumed  RV/NSV未处理的水平滚动距离
     * @param dyUnconsumed  RV/NSV未处理的垂直滚动距离
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        SybeNixLog.verbose("test>>>", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        // Only the part the child could not scroll feeds performDrag; the consumed part is
        // ignored.
        if (getOrientation() == VERTICAL) {
            performDrag(dyUnconsumed);
        } else {
            performDrag(dxUnconsumed);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (getOrientation() == VERTICAL) {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // When the gesture ends with the content translated, it springs from the truncated
        // translation back to 0, and isOverScrolling makes computeScroll apply each position
        // through transContent; at rest nothing starts.
        SybeNixLog.verbose(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        if (moveDistance != 0f) {
            isOverScrolling = true;
            if (getOrientation() == VERTICAL) {
                scroller.startSpringbackY((int) moveDistance, 0);
            } else {
                scroller.startSpringbackX((int) moveDistance, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * With a snap helper set, flings at rest are left to the child; see onNestedPreFling.
     */
    public void setVivoPagerSnapHelper(PagerSnapHelper pagerSnapHelper) {
        this.pagerSnapHelper = pagerSnapHelper;
    }

    /**
     * Each edge setter sets that edge's limit to the current screen height or width, or to 0 when
     * disabled, which makes performDrag ignore drags toward that edge.
     */
    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        bottomMaxDistance = bottomOverScrollEnable ? DeviceUtils.getScreenHeight(getContext()) : 0;
        this.bottomOverScrollEnable = bottomOverScrollEnable;

        updateMaxDistance();
    }

    public void setDisallowInterceptEnable(boolean disallowInterceptEnable) {
        SybeNixLog.verbose(TAG, "setDisalowInterceptEnable, enable = " + disallowInterceptEnable);
        this.disallowInterceptEnable = disallowInterceptEnable;
    }

    public void setDragCallDistance(float dragCallDistance) {
    }

    public void setDragCallMode(int mode) {
    }

    public void setLeftOverScrollEnable(boolean leftOverScrollEnable) {
        leftMaxDistance = leftOverScrollEnable ? DeviceUtils.getScreenWidth(getContext()) : 0;
        this.leftOverScrollEnable = leftOverScrollEnable;

        updateMaxDistance();
    }

    /**
     * setMultiplier and setVelocityMultiplier write the same field.
     */
    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public void setRightOverScrollEnable(boolean rightOverScrollEnable) {
        rightMaxDistance = rightOverScrollEnable ? DeviceUtils.getScreenWidth(getContext()) : 0;
        this.rightOverScrollEnable = rightOverScrollEnable;

        updateMaxDistance();
    }

    /**
     * The argument is unboxed, so null throws NullPointerException.
     */
    public void setScrollFactor(Float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public void setTopOverScrollEnable(boolean topOverScrollEnable) {
        topMaxDistance = topOverScrollEnable ? DeviceUtils.getScreenHeight(getContext()) : 0;
        this.topOverScrollEnable = topOverScrollEnable;

        updateMaxDistance();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setVelocityMultiplier(float vmultiplier) {
        multiplier = vmultiplier;
    }
}
