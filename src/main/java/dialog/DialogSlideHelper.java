/*
 * Drags a bottom-gravity dialog window up and down with the finger. On release it either springs
 * the window back to its saved y, or springs it further down off the screen and cancels the
 * dialog. attach() and saveWindowState() snapshot layoutParams, targetY and originalDimAmount,
 * which SlideBackUpdateListener and SlideBackEndListener also write. onTouchEvent decides on
 * ACTION_DOWN whether to handle the gesture, moves the window on ACTION_MOVE, and starts an
 * animation on ACTION_UP or ACTION_CANCEL. The spring-back is a SpringAnimator stepped by a
 * Choreographer callback through updateWindowY, which needs the handler attach() creates.
 */
package dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import anim.spring.SpringAnimator;
import anim.spring.SpringConfig;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

import java.lang.ref.WeakReference;

/**
 * 弹窗拖动处理类：按下后窗口跟随手指移动，松手后回弹或向下滑出并取消弹窗
 */
@TargetApi(Build.VERSION_CODES.R)
public final class DialogSlideHelper {
    private static final String TAG = "VDialog/VDialogSlideHelper";

    /**
     * Package-visible so SlideBackEndListener can cancel the dialog when the dismiss animation
     * ends.
     */
    Dialog dialog;
    Window window = null;
    private Context context;
    private SpringAnimator slideAnimator;
    private VelocityTracker velocityTracker;
    private boolean slideEnabled = false;
    private boolean dismissable = true;
    private boolean gestureActive = false;//特定手势下（非底部手势）不处理拖动
    private float downRawY = 0;
    private float lastRawY = 0;// 手指上次的raw_y值
    private int windowYOrigin = 0;
    /**
     * Shared params object taken from attach() or saveWindowState(); setWindowY and both listener
     * classes write y and dimAmount into it and reapply it to the window.
     */
    WindowManager.LayoutParams layoutParams = null;
    /**
     * Resting y: where the spring-back goes, the reference for the 200 px dismiss check, and the
     * value restored after dismissal.
     */
    int targetY = 0;
    float originalDimAmount = 0;
    /**
     * Wall-clock time of the last spring step, so each frame advances the spring by the real
     * elapsed interval.
     */
    private long animStartTime = 0;
    private Choreographer choreographer = null;
    /**
     * True once an ACTION_MOVE has repositioned the window during the current gesture; cleared
     * only by checkAndClearMoved.
     */
    private boolean moved = false;
    /**
     * Created in attach(); its looper decides whether updateWindowY applies y directly or queues
     * it.
     */
    private Handler handler = null;
    private long lastShowTime = 0; // 弹窗显示时的时间戳
    private boolean scrollEnabled = false; // 弹窗显示超过600毫秒后按下，才允许窗口越过初始位置拖动
    private boolean cancelable = false;
    private int slideThreshold = -1;// 屏幕高度减50dp，窗口高度超过该值时不允许上滑
    /**
     * Marks that the finger has gone more than 10 px above the down point; reset on each
     * ACTION_DOWN.
     */
    private boolean swipedUp = false;
    private int flingVelocity = 0; // 用户拖动弹窗时的速度值
    /**
     * Reposts itself every frame while slideAnimator is not at rest and the window y has not reached
     * targetY.
     */
    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (slideAnimator != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // The time since the previous frame is passed in seconds, e.g. 16 ms gives 0.016.
                slideAnimator.step((currentTimeMillis - animStartTime) / 1000f);
                animStartTime = currentTimeMillis;

                int curY = (int) slideAnimator.getPosition();

                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "doFrame curY:" + curY);
                }

                updateWindowY(curY);

                // Reposting stops once the spring rests or lands exactly on targetY; this frame's
                // y has already been applied above.
                if (!slideAnimator.isAtRest()) {
                    if (curY != targetY) {
                        choreographer.postFrameCallback(this);
                    }
                }
            }
        }
    };

    public DialogSlideHelper(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
        this.window = dialog.getWindow();
    }

    /**
     * Applies y directly on the handler's looper thread; otherwise passes it in arg1 to
     * SlideHandler, which calls setWindowY on that thread. Reads handler, so attach() must have
     * run first.
     */
    void updateWindowY(int newY) {
        if (Looper.myLooper() == handler.getLooper()) {
            setWindowY(newY);
        } else {//post to ui thread to change windw's property
            VLogUtils.d(TAG, "post doFrameCallback to UI thread");
            Message message = Message.obtain();
            message.arg1 = newY;
            handler.sendMessage(message);
        }
    }

    /**
     * Does nothing until layoutParams is captured and enableSlide() is called, so disableSlide()
     * also freezes spring-back frames.
     */
    protected final void setWindowY(int newY) {
        if (layoutParams != null && slideEnabled) {
            layoutParams.y = newY;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Captures the current window attributes as the resting y and dim amount; call before touch
     * handling starts.
     */
    public final void attach() {
        layoutParams = window.getAttributes();
        targetY = layoutParams.y;

        originalDimAmount = layoutParams.dimAmount;

        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }

        handler = new SlideHandler(this);
    }

    /**
     * Returns false for 550 ms after saveWindowState(). After that it is true when the event lies
     * more than the window touch slop outside the decor view. E.g. with slop 16 and width 1000, x
     * -17 or 1017 is outside, x -16 or 1016 is not.
     */
    public final boolean isOutsideTouch(Context context, MotionEvent motionEvent) {
        if (System.currentTimeMillis() - lastShowTime < 550) {// 弹窗显示后550毫秒内不判定为外部触摸
            return false;
        }

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = this.window.getDecorView();
        return x < (-scaledWindowTouchSlop) || y < (-scaledWindowTouchSlop) || x > decorView.getWidth() + scaledWindowTouchSlop || y > decorView.getHeight() + scaledWindowTouchSlop;
    }

    /**
     * Returns whether the current gesture moved the window. The flag is cleared only on ACTION_UP
     * or ACTION_CANCEL, so a check on the up event still sees true for a dragged gesture.
     */
    public final boolean checkAndClearMoved(MotionEvent motionEvent) {
        boolean wasMoved = this.moved;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) { // ACTION_UP or ACTION_CANCEL
            this.moved = false;
        }
        return wasMoved;
    }

    public final void enableSlide() {
        slideEnabled = true;
    }


    public final void disableSlide() {
        slideEnabled = false;
    }

    //保存弹窗的初始位置参数值
    public final void saveWindowState() {
        if (window != null) {
            this.layoutParams = window.getAttributes();
            targetY = layoutParams.y;

            originalDimAmount = this.layoutParams.dimAmount;
        }

        // Restarts the 550 ms outside-touch grace period and the 600 ms drag gate used in
        // onTouchEvent.
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * 设置可取消
     *
     * @param cancelable mCancelable
     */
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public final void onTouchEvent(MotionEvent event) {
        boolean isNavHide = false;
        // Recomputed on each down as display height minus 50 dp, e.g. 2400 px at density 3 gives
        // 2400 - 150 = 2250.
        if (event.getAction() == MotionEvent.ACTION_DOWN && context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            slideThreshold = metrics.heightPixels - VPixelUtils.dp2Px(50);
        }

        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }

        // A gesture becomes active only from a down inside the window, with bottom gravity, no
        // visible IME (or no insets), no blocking multi-window case, and sliding enabled.
        if (context != null && window != null && event.getAction() == MotionEvent.ACTION_DOWN
                && !isOutsideTouch(context, event)) {
            isNavHide = window != null && context != null && window.getAttributes().gravity == Gravity.BOTTOM
                    && (window.getDecorView().getRootWindowInsets() == null
                    || !window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime()));
            if (isNavHide) {
                String configuration = context.getResources().getConfiguration().toString();
                // Multi-window state is found by searching the text of Configuration.toString(),
                // using different markers before API 33 and from API 33 on.
                boolean inFreeForm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? configuration.contains("multi-window")
                        : (configuration.contains("split-screen-primary") || configuration.contains("split-screen-secondary"));
                int naviSettings;
                try {
                    // Defaults to 1 when the setting is missing or cannot be read, a value that
                    // never blocks dragging.
                    naviSettings = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
                } catch (Exception e) {
                    VLogUtils.e(TAG, "error = " + e.toString());
                    naviSettings = 1;
                }
                // Dragging is refused only when multi-window is detected and the setting is also
                // 0.
                boolean dialogNotMoveVisible = inFreeForm && naviSettings == 0;
                isNavHide = isNavHide && !dialogNotMoveVisible;
            }

            if (isNavHide && slideEnabled) {
                gestureActive = true;
            }
        }

        // Ignores every event of a gesture whose down was rejected, and any event after up or
        // cancel.
        if (!gestureActive) {
            return;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downRawY = event.getRawX();
                // 开始滑动事件时，如果界面正在drop的过程，则加速停止动画
                downRawY = event.getRawY();
                // Drag offsets in ACTION_MOVE are measured against this y and the raw y of the
                // down.
                windowYOrigin = window.getAttributes().y;
                lastRawY = event.getRawY();
                swipedUp = false;//按下时先标记未向上滑动，后续会处理
                // Stops a running spring-back so it does not keep moving the window under the
                // finger.
                if (slideAnimator != null && !slideAnimator.isAtRest()) {
                    slideAnimator.stop();
                }
                // One tracker per gesture, recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                long currentTime = System.currentTimeMillis();
                // Dragging past the starting y is allowed only when the down comes more than 600
                // ms after saveWindowState(). The flag is never reset, so later gestures keep it.
                if (currentTime - lastShowTime > 600) {// 毫秒(ms) 1秒 = 1000毫秒
                    scrollEnabled = true;
                }
                return;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // 可以根据实际情况调整最大速度和时间间隔的单位
                    velocityTracker.computeCurrentVelocity(1000/*px/s*/, 1500);
                }

                // 窗口高度超过阈值时不允许继续上滑
                float dy = event.getRawY() - downRawY;
                // Upward drags are dropped entirely while the decor view is taller than
                // slideThreshold; this break also leaves moved unset.
                if (dy < 0 && slideThreshold > 0 && window.getDecorView().getHeight() > slideThreshold) {
                    break;
                }
                // Measured from lastRawY, which only some branches below update, so small steps
                // can add up over several events.
                float stepDy = event.getRawY() - lastRawY;
                moved = true;
                if (dy < -10) {
                    swipedUp = true;
                }
                WindowManager.LayoutParams attrs = window.getAttributes();

                // Above the origin the window moves 0.3 of the finger delta at offset 0, less as
                // the offset grows, and none from 350 px on. E.g. stepDy -20 at offset 175 gives
                // velocity -3 and distance 3.
                float yDiff = window.getAttributes().y - windowYOrigin;

                // 离初始位置越远，跟手移动越慢
                float velocity;
                if (yDiff == 0) {
                    velocity = stepDy * 0.3f;
                } else {
                    if (Math.abs(yDiff) < 350) {
                        velocity = stepDy * (1 - (Math.abs(yDiff) / 350)) * 0.3f;
                    } else {
                        velocity = 0;
                    }
                }
                // The cast truncates toward zero before negation, e.g. velocity -3.7 becomes -3
                // and distance 3, so a finger moving up raises y.
                int distance = (int) velocity * -1;

                // Moves that keep y above the origin use the damped distance. Otherwise the window
                // follows the finger 1:1 when scrollEnabled, or is pinned at the origin.
                if (attrs.y + distance > windowYOrigin) {
                    attrs.y += distance;
                } else {
                    if (scrollEnabled) {
                        if (swipedUp) {
                            attrs.y = (int) (attrs.y - stepDy);
                        } else {
                            // Absolute from the down point, e.g. origin 100 and dy 60 give y 40.
                            attrs.y = (int) (windowYOrigin - dy);
                        }
                        lastRawY = event.getRawY();
                        // 允许窗口超出屏幕边界
                        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    } else {
                        attrs.y = windowYOrigin;
                    }
                }

                window.setAttributes(attrs);

                // lastRawY advances only when the damped step moved the window and the finger went
                // up more than 3.5 px or down at all. Steps too small to survive truncation
                // therefore accumulate instead of being lost.
                if (distance != 0) {
                    if (stepDy < -3.5f) {// 手指上滑超过3.5时更新lastRawY
                        lastRawY = event.getRawY();
                    } else if (stepDy > 0) {// 手指下滑时更新lastRawY
                        lastRawY = event.getRawY();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 重置路径起点位置
                downRawY = 0;
                final int windowFrom = window.getAttributes().y;

                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "onBackDownAnimator windowFrom: " + windowFrom + " windowTo:" + targetY);
                }

                // An up at the resting y starts no animation.
                if (windowFrom != targetY) {
                    // Dismisses only when all of these hold: the window is more than 200 px below
                    // targetY (e.g. targetY 0, windowFrom -250), the up is inside the window, and
                    // the dialog is both cancelable and dismissable.
                    if (windowFrom - targetY < -200 && !isOutsideTouch(context, event) && cancelable && dismissable) {
                        flingVelocity = 0;
                        if (velocityTracker != null) {
                            flingVelocity = (int) Math.abs(velocityTracker.getYVelocity());
                        }

                        // Speeds of 150 px/s or less count as zero.
                        flingVelocity = flingVelocity > 150 ? flingVelocity : 0;
                        // Stiffness and damping fall as speed rises, e.g. 1500 px/s gives 300 -
                        // 0.1 * 50 = 295 and 0.95 - 0.1 * 0.15 = 0.935.
                        float stiffness = 300 - ((Math.abs(flingVelocity) / 15000.0f) * 50);
                        float damping = 0.95f - ((Math.abs(flingVelocity) / 15000.0f) * 0.15f);
                        if (stiffness < 160 && damping < 0.5) {
                            stiffness = 163;
                            damping = 0.54f;
                        }

                        float startDim = window.getAttributes().dimAmount;
                        int startY = windowFrom;
                        // The target lies the decor height plus 400 px below the bottom reference,
                        // e.g. height 800 gives -1200.
                        int endY = -1 * (window.getDecorView().getHeight() + 400);

                        // 设置Spring系数

                        SpringForce springForce = new SpringForce(endY);
                        springForce.setDampingRatio(damping);//阻尼系数
                        springForce.setStiffness(stiffness);//弹性系数

                        // 创建动画实例
                        SpringAnimation animation = new SpringAnimation(new FloatValueHolder(endY));
                        animation.setStartValue(startY);//原始位置
                        animation.setSpring(springForce);
                        animation.setStartVelocity(flingVelocity);//初速度

                        // 绑定监听器来更新控件位置
                        animation.addUpdateListener(new SlideBackUpdateListener(this, startDim, startY, endY));

                        // After the update listener has faded the window, the end listener cancels
                        // the dialog and puts y and dim back to their resting values.
                        animation.addEndListener(new SlideBackEndListener(this));

                        //开始动画
                        animation.start();

                        animStartTime = System.currentTimeMillis();
                    } else {
                        float from = windowFrom;
                        float to = targetY;

                        // 滑回弹起
                        if (slideAnimator == null || slideAnimator.isAtRest()) {
                            slideAnimator = new SpringAnimator();

                            slideAnimator.setConfig(new SpringConfig(300.0, 120.0));
                            slideAnimator.setPosition(from);
                            slideAnimator.setEndPosition(to);
                            slideAnimator.setVelocity(0.0);

                            animStartTime = System.currentTimeMillis();
                            // frameCallback then steps the spring and applies y each frame until
                            // it rests.
                            choreographer.postFrameCallback(frameCallback);
                        }
                    }
                }

                // The next gesture must pass the checks on its down again.
                gestureActive = false; // 恢复手势锁定状态

                if (velocityTracker != null) {// 回收对象
                    velocityTracker.recycle();
                }
                break;
            }
        }
    }

    /**
     * Holds the helper through a WeakReference, so a queued y update does not keep it reachable;
     * updates arriving after it is collected are dropped.
     */
    private static final class SlideHandler extends Handler {
        private WeakReference helperRef;

        public SlideHandler(DialogSlideHelper helper) {
            this.helperRef = new WeakReference(helper);
        }

        @Override
        public final void handleMessage(Message msg) {
            DialogSlideHelper helper = (DialogSlideHelper) helperRef.get();
            if (helper == null) {
                return;
            }

            helper.setWindowY(msg.arg1);
            super.handleMessage(msg);
        }
    }
}
