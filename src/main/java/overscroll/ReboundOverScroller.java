/*
 * Animates scrolling on two independent axes with spring physics, covering flings, edge bounces,
 * springbacks and spring moves toward a target. A start method or fling() prepares one or both
 * AxisScroller objects and sets the phase. startAnimation then registers a frame callback on the
 * animation loop, and each computeScrollOffset call steps the springs so getCurrX and getCurrY can
 * be read. finish, abortAnimation and cancel stop the work. Spring configs and the frame step are
 * static and shared by every instance, while the flywheel counts carry boost state across flings
 * that come within 700 ms of each other.
 */
package overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.device.helper.DeviceUtils;
import app.sybenix.SybeNixLog;

import anim.spring.AnimationListener;
import anim.spring.AnimationLoop;
import anim.spring.FrameListener;
import anim.spring.NoOpAnimationListener;
import anim.spring.SpringAnimator;
import anim.spring.SpringConfig;

import animation.FlingEstimator;
import animation.SpringEstimator;

import java.lang.ref.SoftReference;

/**
 * rebound OverScroller
 */
public final class ReboundOverScroller {
    /** 减速阈值 */
    private static final int DECELERATE_THRESHOLD = 2000;

    /** 水平方向飞轮计数 */
    private int sFlywheelCountX = 1;

    /** 垂直方向飞轮计数 */
    private int sFlywheelCountY = 1;

    /**
     * Static, so every constructor call rereads these from system properties and overwrites them
     * for all instances.
     */
    private static int THRESHOLD_FLING_VELOCITY = 24000;
    private static int THRESHOLD_FLING_VELOCITY_FLYWHEEL = 30000;
    /**
     * Enables the ±180000 clamp on the final fling velocity in fling().
     */
    private static boolean sMaxFinalVelocityEnabled = true;

    /**
     * Frame step in milliseconds shared by all instances; each start method and fling refresh it
     * from their own context, and AxisScroller.update reads it to smooth its time steps.
     */
    private static int sFrameDeltaTime = 16;

    private Context mContext;
    private final AxisScroller scrollerX;
    private final AxisScroller scrollerY;
    /**
     * Holds the callback softly, so the collector may clear it under memory pressure and get() can
     * return null.
     */
    SoftReference<ScrollerCallback> listener;

    /**
     * Used only by the phase 0 branch of computeScrollOffset.
     */
    private Interpolator interpolator;
    /**
     * Selects how computeScrollOffset advances the axes: 0 interpolates over a duration, 1 steps
     * the springs; every start method and fling set it to 1.
     */
    private int phase;
    private FrameListener mFrameCallback;
    private AnimationLoop scheduler;
    /**
     * Wall-clock time of the previous fling; it starts at 0, so the first fling always falls
     * outside the 700 ms window and resets the flywheel counts.
     */
    private long lastFlingTime = 0;

    /**
     * Set to true in the constructor, so fling() always runs the flywheel logic.
     */
    private final boolean flywheel;

    /**
     * Guards the clearing of the callback reference in cancel.
     */
    final Object lock = new Object();

    /**
     * 获取调试注入针对浮点类型配置
     */
    static float getDebugFloat(String key, float defaultValue) {
        // The value is read from the property named by the key prefix plus key; Float.parseFloat
        // throws NumberFormatException if the property holds a non-numeric string.
        String value = DeviceUtils.getSystemPropertyWithDefault("persis.debug." + key, String.valueOf(defaultValue));
        return Float.parseFloat(value);
    }

    /**
     * Builds both axes from the same context; mContext must be set before getFrameDeltaTime can
     * use the display refresh rate.
     */
    public ReboundOverScroller(Context context) {
        this.flywheel = true;
        SybeNixLog.verbose("ReboundOverScroller", "flywheel=" + flywheel);
        this.interpolator = new ViscousInterpolator();
        scrollerX = new AxisScroller(context);
        scrollerY = new AxisScroller(context);
        // The thresholds below are static, so this constructor resets them for every instance, and
        // Integer.valueOf throws NumberFormatException if a property holds a non-integer.
        this.mContext = context;
        // 初始值输入
        THRESHOLD_FLING_VELOCITY = Integer.valueOf(DeviceUtils.getSystemPropertyWithDefault(
                "persist.debug.threshold_fling_velocity", String.valueOf(24000)));
        SybeNixLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + THRESHOLD_FLING_VELOCITY);
        THRESHOLD_FLING_VELOCITY_FLYWHEEL = Integer.valueOf(DeviceUtils.getSystemPropertyWithDefault(
                "persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000)));
        SybeNixLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + THRESHOLD_FLING_VELOCITY_FLYWHEEL);
        sMaxFinalVelocityEnabled = true;
    }

    /**
     * Maps the display refresh rate category to a frame step close to 1000 divided by the rate,
     * for example 120 Hz gives 8 ms and 90 Hz gives 11 ms; a null context or an unlisted rate
     * falls back to 16 ms.
     */
    private int getFrameDeltaTime() {
        if (mContext == null) {
            return 16;
        }
        int actualTime = 0;
        int rate = DeviceUtils.getRefreshRateCategory(mContext);
        SybeNixLog.verbose("ReboundOverScroller", "getDeltaCurrTime rate = " + rate);
        switch (rate) {
            case 144:
                actualTime = 7;
                break;
            case 120:
                actualTime = 8;
                break;
            case 90:
                actualTime = 11;
                break;
            case 72:
                actualTime = 14;
                break;
            case 60:
                actualTime = 16;
                break;
            case 30:
                actualTime = 33;
                break;
            default:
                actualTime = 16;
                break;
        }

        return actualTime;
    }

    /**
     * 输入的速度值, 根据轮转策略, 提升滚动速度
     *
     * @param flywheelCount      滚动计数
     * @param currentVelocity    当前滚动速度
     * @param estimatedVelocity  本次 fling 速度
     * @param whex               轴, "X" 或 "Y"
     * @return 实际输出的速度
     */
    private int applyFlywheel(int flywheelCount, float currentVelocity, int estimatedVelocity, String whex) {
        // Boosts a new fling that follows a still-fast fling in the same direction, counting such
        // chained flings per axis; the count is written back to the X or Y field on exit, and any
        // other axis string leaves both counts untouched.
        int computedV = estimatedVelocity;
        int lastWheelCount = 1;

        SybeNixLog.verbose("ReboundOverScroller", whex + "-> " + Math.abs(currentVelocity)
                + " >2300:" + (Math.abs(currentVelocity) > 2300)
                + "-> " + Math.abs(estimatedVelocity) + " >" + 12000 + ":" + (Math.abs(estimatedVelocity) > 12000));
        // Math.signum of a zero current velocity is 0, so a fling started from rest always takes
        // this reset branch and returns the estimate unchanged with a count of 1.
        if (Math.signum(estimatedVelocity) != Math.signum(currentVelocity)) {
            // 不同向，重置
            SybeNixLog.verbose("ReboundOverScroller", "Signum mFlywheelCount" + whex + " = 1!");
        } else if (Math.abs(currentVelocity) > 2300 && Math.abs(estimatedVelocity) > 12000) {
            // 累加
            lastWheelCount = flywheelCount + 1;
            // The new estimate and the velocity still left on the axis are added, so the fling
            // keeps its momentum.
            computedV = (int) (estimatedVelocity + currentVelocity);

            // Worked example: count 7, current 3000 and estimate 15000 give count 8 and 18000
            // scaled by 1.5 to 27000; counts 9 to 13 double the sum, and counts 2 to 7 or above 13
            // keep the plain sum.
            switch (lastWheelCount) {
                case 8:
                    computedV = (int) (1.5F * computedV);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    computedV = (int) (2.0F * computedV);
                    break;
            }
            SybeNixLog.verbose("ReboundOverScroller", "Satisfied mFlywheelCount" + whex + " = " + lastWheelCount + "!");
        } else {
            SybeNixLog.verbose("ReboundOverScroller", "Unsatisfied mFlywheelCount" + whex + " = 1!");
        }

        // 出口统一设置计数
        if (whex.equals("X")) {
            sFlywheelCountX = lastWheelCount;
        } else if (whex.equals("Y")) {
            sFlywheelCountY = lastWheelCount;
        }
        // Returns the estimate unchanged whenever the count was reset to 1.
        return computedV;
    }

    /**
     * Replaces the static water-back config for every AxisScroller; it also drives the duration
     * estimate of springbacks started afterward.
     */
    public static void setCubicConfig(double tension, double friction) {
        AxisScroller.cubicConfig = new SpringConfig(tension, friction);
    }

    /**
     * Changes the friction of the shared fling config, which every later fling uses and which the
     * deceleration ramp in update uses as its base.
     */
    public final void setFriction(float friction) {
        AxisScroller.setDecelerationFriction(friction);
        AxisScroller.setDecelerationFriction(friction);
    }

    /**
     * Turns off the friction ramp that update applies near the end of a fling, on both axes.
     */
    public final void disableDeceleration() {
        scrollerX.disableDeceleration();
        scrollerY.disableDeceleration();
    }

    /**
     * A positive threshold overrides the per-mode default at each later start; zero or less falls
     * back to those defaults.
     */
    public final void setDisplacementThreshold(int threshold) {
        scrollerX.setRestDisplacementThreshold(threshold);
        scrollerY.setRestDisplacementThreshold(threshold);
        SybeNixLog.verbose("ReboundOverScroller", "mRestDisplacementThreshold = " + threshold);
    }

    /**
     * A negative value is taken as its magnitude, so only 0 falls back to the defaults at the next
     * start.
     */
    public final void setVelocityThreshold(int threshold) {
        if (threshold < 0) {
            threshold = Math.abs(threshold);
        }

        scrollerX.setRestVelocityThreshold(threshold);
        scrollerY.setRestVelocityThreshold(threshold);
        SybeNixLog.verbose("ReboundOverScroller", "mRestVelocityThreshold = " + threshold);
    }

    /**
     * -1 is not positive, so each later start uses its built-in default displacement threshold
     * again.
     */
    public final void disableDisplacementThreshold() {
        scrollerX.setRestDisplacementThreshold(-1);
        scrollerY.setRestDisplacementThreshold(-1);
        SybeNixLog.verbose("ReboundOverScroller", "mRestDisplacementThreshold = -1");
    }

    /**
     * -1 makes each later start fall back to its built-in default velocity threshold.
     */
    public final void disableVelocityThreshold() {
        scrollerX.setRestVelocityThreshold(-1);
        scrollerY.setRestVelocityThreshold(-1);
        SybeNixLog.verbose("ReboundOverScroller", "mRestVelocityThreshold = -1");
    }

    /**
     * Springs the X axis from 0 toward the given end position with bounceConfig, carrying the
     * given start velocity.
     */
    public final void startBounceX(int distance, int velocity) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerX.startScroll(0, distance, velocity, 2);
    }

    public final void startBounceY(int distance, int velocity) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerY.startScroll(0, distance, velocity, 2);
    }

    /**
     * Springs from start to the given end position at zero velocity through the two-stage relay in
     * startSpringbackCubic.
     */
    public final void startSpringbackX(int start, int distance) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerX.startScroll(start, distance, 0, 1);
    }

    public final void startSpringbackY(int start, int distance) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerY.startScroll(start, distance, 0, 1);
    }

    /**
     * Springs from start toward the given end position with the static water-back config and the
     * given velocity.
     */
    public final void startWaterBackX(int start, int distance, int velocity) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerX.startScroll(start, distance, velocity, 0);
    }

    public final void startWaterBackY(int start, int distance, int velocity) {
        this.phase = 1;
        sFrameDeltaTime = getFrameDeltaTime();
        this.scrollerY.startScroll(start, distance, velocity, 0);
    }

    /**
     * Keeps the previous callback when null is passed, and creates the loop lazily on the first
     * call; each call registers a new FrameCallback on the loop.
     */
    public final void startAnimation(ScrollerCallback callback) {
        if (callback != null) {
            listener = new SoftReference<>(callback);
        }
        if (scheduler == null) {
            scheduler = AnimationLoop.create();
        }
        mFrameCallback = new FrameCallback(this);
        scheduler.addListener(mFrameCallback);
    }

    /**
     * Snaps both axes to their final positions, stops their springs, then drops the callback and
     * the loop listeners.
     */
    public final void finish() {
        scrollerX.finishSpring();
        scrollerY.finishSpring();
        cancel();
    }

    /**
     * Stops both axes where they are now (a new touch took over) and leaves the frame loop.
     */
    public final void abortAnimation() {
        // Copying current into final first matters because finishSpring snaps currentPosition to
        // finalPosition; without it the axes would jump to their old targets.
        scrollerX.finalPosition = scrollerX.currentPosition;
        scrollerY.finalPosition = scrollerY.currentPosition;
        finish();
    }

    /**
     * Drops the callback and clears every listener on the loop; it does not stop the axis springs,
     * which finish() does.
     */
    public final void cancel() {
        synchronized (lock) {
            if (listener != null) {
                listener.clear();
                listener = null;
            }
        }

        if (scheduler != null) {
            SybeNixLog.verbose("ReboundOverScroller", "cancel and removeAllListeners");
            scheduler.clearListeners();
            if (mFrameCallback != null) {
                mFrameCallback = null;
            }
        }
    }

    /**
     * Returns true while at least one axis was unfinished on entry, even when this call finishes
     * it, so a caller gets one more frame in which to read the final position.
     */
    public final boolean computeScrollOffset() {
        SybeNixLog.verbose("test_log >>", "computeScrollOffset");
        if (isFinished()) {
            return false;
        }

        switch (phase) {
            // Phase 0 drives both axes from the X axis's start time and duration through the
            // viscous curve, and finishes both once that duration has passed.
            case 0: {
                long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - scrollerX.startTime;
                int duration = scrollerX.duration;
                if (elapsedTime < duration) {
                    float sc = interpolator.getInterpolation((float) elapsedTime / duration);
                    if (!scrollerX.finished) {
                        scrollerX.interpolatePosition(sc);
                    }
                    if (!scrollerY.finished) {
                        scrollerY.interpolatePosition(sc);
                    }
                } else {
                    finish();
                }
                break;
            }

            case 1: {
                // update returns false once the spring rests; finishSpring then replaces the zero
                // that update leaves in currentPosition with finalPosition.
                if (!scrollerX.finished && !scrollerX.update()) {
                    scrollerX.finishSpring();
                }
                if (!scrollerY.finished && !scrollerY.update()) {
                    scrollerY.finishSpring();
                }

                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Positions on each axis restart at 0 for a fling, so the min and max bounds are taken on that
     * same scale.
     */
    public final void fling(int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        SybeNixLog.verbose("ReboundOverScroller", "fling: Vx=" + velocityX + " , Vy=" + velocityY
                + " , minVel=750 , sX=0 , sY=0");

        // 速度过小时不做 fling
        if (Math.abs(velocityX) < 750 && Math.abs(velocityY) < 750) {
            // When both axes are below 750, both positions are zeroed and the fling runs with zero
            // velocity, so no movement is added.
            scrollerX.currentPosition = scrollerX.finalPosition = 0;
            scrollerY.currentPosition = scrollerY.finalPosition = 0;
            velocityX = 0;
            velocityY = 0;
        }

        int lastVelocityX = velocityX;
        int lastVelocityY = velocityY;
        long nowTime = System.currentTimeMillis();
        SybeNixLog.verbose("ReboundOverScroller", "mFlywheel=" + flywheel);
        // The flywheel reads the velocity each axis still carries from the previous animation
        // before startFling overwrites it.
        if (flywheel) {
            float velocityOldX = scrollerX.velocity;
            float velocityOldY = scrollerY.velocity;

            // 距上次 fling 超过 700 ms, 重置计数
            if (Math.abs(nowTime - lastFlingTime) > 700) {
                // A gap over 700 ms breaks the chain, so the raw velocities pass through
                // unboosted.
                sFlywheelCountX = 1;
                sFlywheelCountY = 1;
                SybeNixLog.verbose("ReboundOverScroller", "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                // 叠加处理
                lastVelocityX = applyFlywheel(sFlywheelCountX, velocityOldX, velocityX, "X");
                lastVelocityY = applyFlywheel(sFlywheelCountY, velocityOldY, velocityY, "Y");
            }
        }

        // Recorded after the check so the next fling measures its gap from this one.
        lastFlingTime = nowTime;

        // Caps the magnitude while keeping the sign, for example -200000 becomes -180000.
        if (sMaxFinalVelocityEnabled && Math.abs(lastVelocityX) > 180000) {
            lastVelocityX = (int) Math.signum(lastVelocityX) * 180000;
        }

        if (sMaxFinalVelocityEnabled && Math.abs(lastVelocityY) > 180000) {
            lastVelocityY = (int) Math.signum(lastVelocityY) * 180000;
        }

        SybeNixLog.verbose("ReboundOverScroller", "mFlywheelCountX=" + sFlywheelCountX + " ,velocityX=" + lastVelocityX);
        SybeNixLog.verbose("ReboundOverScroller", "mFlywheelCountY=" + sFlywheelCountY + " ,velocityY=" + lastVelocityY);
        // 初始化 FRAME DELTA TIME, 更新于scroller传入
        sFrameDeltaTime = getFrameDeltaTime();
        // Phase 1 makes computeScrollOffset step the springs that startFling configures next.
        phase = 1;
        scrollerX.startFling(lastVelocityX, minX, maxX);
        scrollerY.startFling(lastVelocityY, minY, maxY);
    }

    public final float getCurrVelocityX() {
        return scrollerX.currentVelocity;
    }

    public final float getCurrVelocityY() {
        return scrollerY.currentVelocity;
    }

    public final int getCurrX() {
        return scrollerX.currentPosition;
    }

    public final int getCurrY() {
        return scrollerY.currentPosition;
    }

    /**
     * An axis that was never started counts as finished, so a scroller that was never started
     * reports true.
     */
    public final boolean isFinished() {
        return scrollerX.finished && scrollerY.finished;
    }

    /**
     * Maps linear time to a curve that rises quickly and flattens toward 1; the same viscousFluid
     * function is applied to both the input and the normalizing constants.
     */
    static final class ViscousInterpolator implements Interpolator {

        /**
         * NORMALIZE scales viscousFluid(1) to 1, and OFFSET is one minus that product, so an input
         * of 1 comes out at 1.
         */
        private static final float VISCOUS_FLUID_NORMALIZE = 1.0F / viscousFluid(1.0F);
        private static final float VISCOUS_FLUID_OFFSET = 1.0F - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0F);

        /**
         * Scales the input by 8; below 1 after scaling it uses x - (1 - e^-x), which is 0 at 0,
         * and otherwise it blends exp(1 - x) with fixed constants.
         */
        private static float viscousFluid(float volume) {
            volume *= 8.0F;
            return volume < 1.0F ? volume - (1.0F - (float) Math.exp(-volume))
                    : androidx.activity.SharedHelpers.blend(1.0F, (float) Math.exp(1.0F - volume), 0.63212055F, 0.36787945F);
        }

        @Override
        public final float getInterpolation(float input) {
            // An input of 0 maps to 0, which is not above zero, so the offset is added only to
            // positive outputs.
            input = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            return input > 0.0F ? (input + VISCOUS_FLUID_OFFSET) : input;
        }
    }

    /**
     * each scroller axis all will has this {@link AxisScroller} itself
     *
     * <p>make the {@link AxisScroller#spring} , {@link  AxisScroller#solver} , etc.
     * are all own {@link AxisScroller} itself , not throw the params</p>
     */
    public static final class AxisScroller {

        /**
         * Static configs shared by every axis and every scroller instance; the static block fills
         * them and setCubicConfig and setFriction change them.
         */
        private static SpringConfig bounceConfig;
        private static SpringConfig bounceEndConfig;
        private static SpringConfig cubicConfig;
        private static SpringConfig splineConfig;
        /**
         * Fractions of the springback distance at which the relay target and the relay switch
         * point lie.
         */
        private static float sSpringbackRatio;
        private static float sSpringbackRatio_End;
        private static SpringConfig relayConfig1;
        private static SpringConfig relayConfig2;
        /**
         * Rest thresholds for bounce and springback springs when no positive per-axis threshold is
         * set.
         */
        private static float defaultRestDisplacement;
        private static float defaultRestVelocity;
        private static double sTimeScale;

        /**
         * Fling mode runs the fling spring with edge detection; state 1 runs a spring toward a
         * target (water back, springback, bounce back) until it rests.
         */
        private static final int STATE_SCROLLING = 0;
        private static final int cubicState = 1;

        /** 阻尼滚动过程中, 超出位移, 启动的弹簧 */
        private static final int STATE_BOUNCING = 3;

        /** 按减速插值器在时长内滚动 */
        private static final int STATE_DECELERATE = 4;

        /**
         * Relay waypoints of a springback: the first stage aims at A, and crossing B switches to
         * the second stage aimed at springbackTarget.
         */
        private int relayPositionA;
        private int relayPositionB;
        private int springbackTarget;
        /**
         * Velocity sign seen at the start of a bounce; springListener compares each update against
         * it to detect reversal.
         */
        private float lastVelocity;
        private int startPosition;
        private int currentPosition;
        private int finalPosition;
        private float currentVelocity;
        /**
         * velocity is raw spring velocity used by the flywheel and the reversal check;
         * currentVelocity is what getCurrVelocityX/Y report, and update keeps both equal.
         */
        private float velocity;
        private long startTime;
        private int duration;
        private long relayStartTime = 0;
        private boolean useDeceleration = true;
        /**
         * Allowed overshoot past the fling range; startFling sets it to 0 and notifyEdgeReached
         * sets it to the value it is given.
         */
        private int overRange = 1000;
        private int state;
        private int flingMaxRange;
        private int flingMinRange;
        private DecelerateInterpolator decelerateInterpolator;
        /** 静止位移阈值 */
        private int restDisplacementThreshold;
        /** 静止速度阈值 */
        private int restVelocityThreshold;
        /** 设置减速阈值 */
        private double decelerationThreshold;
        /**
         * Slope of the friction ramp in update: each unit of displacement below the threshold adds
         * 0.0006 to the friction.
         */
        private double decelerationFactor;
        /**
         * Private config that update rewrites on every ramped frame, so changing its friction
         * never touches the shared splineConfig.
         */
        private SpringConfig sc;
        /**
         * Last time step in milliseconds fed to the spring, reused when the measured interval
         * comes out negative.
         */
        private long deltaTime;
        private long lastUpdateTime;
        /**
         * Shared by bounce back and edge bounces; when the spring velocity changes sign it
         * switches to bounceEndConfig and restarts the spring.
         */
        private AnimationListener springListener;
        private SpringAnimator spring;
        private SpringEstimator solver;
        private FlingEstimator flingSolver;
        /**
         * True until a start method runs, and set again by finishSpring or by a too-far bounce.
         */
        private boolean finished;

        /**
         * 读取调试属性, 覆盖默认弹簧参数
         */
        static {
            // Each tension and friction can be overridden through a debug system property, falling
            // back to the defaults given here.
            float sBounceConfigTension = getDebugFloat("test_bounceconfig_tension", 120.0F);
            float sBounceConfigFriction = getDebugFloat("test_bounceconfig_friction", 26.0F);
            float sBounceEndConfigTension = getDebugFloat("test_bounceendconfig_tension", 260.0F);
            float sBounceEndConfigFriction = getDebugFloat("test_bounceendconfig_friction", 45.0F);

            float sCubicConfigTension = getDebugFloat("test_cubicconfig_tension", 176.0F);
            float sCubicConfigFriction = getDebugFloat("test_cubicconfig_friction", 26.0F);

            getDebugFloat("test_scroll_config_tension", 15.5F);
            getDebugFloat("test_scroll_config_friction", 8.0F);

            float sCubicRelayConfigTension1 = getDebugFloat("test_cubic_relay_config1_tension", 600.0F);
            float sCubicRelayConfigFriction1 = getDebugFloat("test_cubic_relay_config1_friction", 56.0F);
            float sCubicRelayConfigTension2 = getDebugFloat("test_cubic_relay_config2_tension", 196.0F);
            float sCubicRelayConfigFriction2 = getDebugFloat("test_cubic_relay_config2_friction", 28.0F);

            bounceConfig = new SpringConfig(sBounceConfigTension, sBounceConfigFriction);
            bounceEndConfig = new SpringConfig(sBounceEndConfigTension, sBounceEndConfigFriction);
            cubicConfig = new SpringConfig(sCubicConfigTension, sCubicConfigFriction);
            // Fling config with zero tension; its friction is the value setFriction changes.
            splineConfig = new SpringConfig(0.0D, 2.0D);
            sSpringbackRatio = 0.9F;
            sSpringbackRatio_End = 0.7F;

            relayConfig1 = new SpringConfig(sCubicRelayConfigTension1, sCubicRelayConfigFriction1);
            relayConfig2 = new SpringConfig(sCubicRelayConfigTension2, sCubicRelayConfigFriction2);

            defaultRestDisplacement = 0.5F;
            defaultRestVelocity = 10.0F;
            sTimeScale = 1.0D;
            Math.log(0.78);
            Math.log(0.9);
        }

        /**
         * Thresholds of -1 mean each start falls back to its own defaults.
         */
        AxisScroller(Context context) {
            ViewConfiguration.getScrollFriction();
            this.state = STATE_SCROLLING;
            this.flingMaxRange = Integer.MAX_VALUE;
            this.flingMinRange = 0;
            this.decelerateInterpolator = new DecelerateInterpolator();
            this.restDisplacementThreshold = -1;
            this.restVelocityThreshold = -1;
            this.decelerationThreshold = DECELERATE_THRESHOLD;
            this.decelerationFactor = -0.0006;
            this.sc = new SpringConfig(0.0D, 2.0D);
            this.deltaTime = 0;
            this.lastUpdateTime = 0;
            this.springListener = new NoOpAnimationListener() {
                @Override
                public void onUpdate(SpringAnimator animator) {
                    velocity = (float) animator.getVelocity();
                    // Updating lastVelocity here limits the switch to one per sign change instead
                    // of repeating it every frame.
                    if (Math.signum(velocity) != Math.signum(lastVelocity)) {
                        spring.setConfig(bounceEndConfig);
                        SybeNixLog.verbose("ReboundOverScroller", "When velocity begin reverse.");
                        lastVelocity = velocity;
                        spring.start();
                    }
                }
            };
            this.spring = new SpringAnimator();
            this.spring.init(context);
            this.solver = new SpringEstimator(context);
            this.flingSolver = new FlingEstimator();
            this.finished = true;
            float density = context.getResources().getDisplayMetrics().density;
        }

        /**
         * 设置 fling 摩擦力
         */
        static void setDecelerationFriction(float sDeceleration) {
            // Writes into the shared config object, so every axis of every scroller sees the
            // change.
            splineConfig.friction = sDeceleration;
        }

        /**
         * 关闭减速逻辑
         */
        public final void disableDeceleration() {
            this.useDeceleration = false;
        }

        final void setRestDisplacementThreshold(int threshold) {
            this.restDisplacementThreshold = threshold;
        }

        final void setRestVelocityThreshold(int threshold) {
            this.restVelocityThreshold = threshold;
        }

        /**
         * 启动弹簧滚动
         *
         * @param x    start position
         * @param dis  end position
         * @param v    start velocity
         * @param type 0: water back, 1: springback, 2: bounce back
         * @return  true if the scroll is running
         */
        final boolean startScroll(int x, int dis, int v, int type) {
            // finalPosition, startPosition and velocity are reset before the switch, so an unknown
            // type only changes them and leaves finished unchanged.
            this.finalPosition = x;
            this.startPosition = x;
            this.currentVelocity = (float) v;
            this.duration = 0;
            switch (type) {
                case 0: {
                    SybeNixLog.verbose("ReboundOverScroller", "start water back");
                    this.finished = false;
                    this.currentVelocity = (float) v;
                    this.velocity = (float) v;
                    this.state = cubicState;
                    this.startPosition = x;
                    this.currentPosition = x;
                    this.finalPosition = dis;
                    this.startTime = SystemClock.uptimeMillis();

                    // Water back uses the static cubicConfig and falls back to 5 px and 25 px/s
                    // rest thresholds when none are set.
                    this.spring.setConfig(cubicConfig);
                    SybeNixLog.verbose("ReboundOverScroller", "mCubicConfig:" + cubicConfig.tension + " / " + cubicConfig.friction);

                    this.spring.setPosition(x);
                    int velocity = (int) ((double) v * sTimeScale);
                    this.spring.setVelocity(velocity);
                    this.spring.reset();

                    this.spring
                            .setRestDisplacementThreshold(this.restDisplacementThreshold > 0 ? (double) this.restDisplacementThreshold : 5);
                    this.spring
                            .setRestVelocityThreshold(this.restVelocityThreshold > 0 ? (double) this.restVelocityThreshold : 25);
                    this.spring.setEndPosition(dis);

                    // The solver estimates how long the spring needs to settle from x to dis; the
                    // result is stored as the duration.
                    this.solver.solve((float) x, (float) dis, velocity, cubicConfig,
                            this.restDisplacementThreshold > 0 ? (float) this.restDisplacementThreshold : 5,
                            this.restVelocityThreshold > 0 ? (float) this.restVelocityThreshold : 25);
                    this.duration = (int) this.solver.getDuration();
                    break;
                }
                case 1: {
                    startSpringbackCubic(x, dis, v);
                    break;
                }

                case 2: {
                    SybeNixLog.info("ReboundOverScroller", "start bound back , tension=" + bounceConfig.tension + " , friction=" + bounceConfig.friction
                            + " , endtension=" + bounceEndConfig.tension + " , endfriction=" + bounceEndConfig.friction);
                    this.finished = false;
                    this.currentVelocity = (float) v;
                    this.velocity = (float) v;
                    this.state = cubicState;
                    this.startPosition = x;
                    this.currentPosition = x;
                    this.finalPosition = dis;
                    this.startTime = SystemClock.uptimeMillis();
                    // Bounce back uses bounceConfig with the 0.5 and 10 defaults, and
                    // springListener swaps to bounceEndConfig once the velocity reverses.
                    this.spring.setConfig(bounceConfig);
                    this.spring.setPosition(x);
                    int velocity = (int) ((double) v * sTimeScale);
                    this.spring.setVelocity(velocity);
                    this.spring.reset();

                    this.spring
                            .setRestDisplacementThreshold(this.restDisplacementThreshold > 0 ? (double) this.restDisplacementThreshold : (double) defaultRestDisplacement);
                    this.spring
                            .setRestVelocityThreshold(this.restVelocityThreshold > 0 ? (double) this.restVelocityThreshold : (double) defaultRestVelocity);
                    this.spring.setEndPosition(dis);
                    this.spring.start();
                    this.spring.addListener((NoOpAnimationListener) this.springListener);
                    this.solver.solve((float) x, (float) dis, velocity, bounceConfig, this.restDisplacementThreshold > 0 ? (float) this.restDisplacementThreshold : defaultRestDisplacement,
                            this.restVelocityThreshold > 0 ? (float) this.restVelocityThreshold : defaultRestVelocity);
                    this.duration = (int) this.solver.getDuration();
                    break;
                }

                default: {
                    break;
                }
            }

            // True for the known types, since each of them clears finished.
            return !this.finished;
        }

        /**
         * Springs back in two stages: relayConfig1 drives toward relay point A, and once the
         * position passes relay point B the spring retargets to the real end with relayConfig2.
         */
        private void startSpringbackCubic(int startPosition, int finalPosition, int initialVelocity) {
            SybeNixLog.info("ReboundOverScroller", "startSpringback Cubic back");

            // spring relay
            float range = finalPosition - startPosition;
            // Worked example: start 0 and end 200 give A = 180 and B = 140, so the second stage
            // takes over at 140 while the spring is still heading for 180.
            this.relayPositionA = (int) (sSpringbackRatio * range) + startPosition;
            this.relayPositionB = (int) (sSpringbackRatio_End * range) + startPosition;
            this.springbackTarget = finalPosition;

            this.finished = false;
            float velocity = (float) initialVelocity;
            this.velocity = velocity;
            this.currentVelocity = velocity;
            this.state = cubicState;
            this.startPosition = startPosition;
            this.currentPosition = startPosition;
            this.finalPosition = finalPosition;
            this.startTime = SystemClock.uptimeMillis();
            this.spring.setConfig(relayConfig1);

            SybeNixLog.info("ReboundOverScroller", "startSpringback startRelay1, friction = "
                    + relayConfig1.friction + ", tension = " + relayConfig1.tension);
            this.spring.setPosition(startPosition);
            int velocity2 = (int) ((double) initialVelocity * sTimeScale);
            this.spring.setVelocity(velocity2);
            this.spring.reset();
            this.spring
                    .setRestDisplacementThreshold(this.restDisplacementThreshold > 0 ? (double) this.restDisplacementThreshold : (double) defaultRestDisplacement);
            this.spring
                    .setRestVelocityThreshold(this.restVelocityThreshold > 0 ? (double) this.restVelocityThreshold : (double) defaultRestVelocity);
            this.spring.setEndPosition(this.relayPositionA);
            this.spring.start();
            this.spring.addListener(new NoOpAnimationListener() {
                @Override
                public void onUpdate(SpringAnimator animator) {
                    int realPosition = (int) Math.round(animator.getPosition());
                    // The comparison depends on the travel direction, so it works for springbacks
                    // toward both lower and higher positions.
                    if ((startPosition > finalPosition && realPosition < relayPositionB) || (startPosition < finalPosition && realPosition > relayPositionB)) {
                        spring.setConfig(relayConfig2);
                        spring.setEndPosition(springbackTarget);
                        spring.start();
                        SybeNixLog.info("ReboundOverScroller", "startSpringback startRelay2, friction = "
                                + relayConfig2.friction + ", tension = " + relayConfig2.tension);
                        relayStartTime = SystemClock.elapsedRealtime();
                    }
                }
            });
            // The duration is estimated over the whole distance with cubicConfig, not with the
            // relay configs; update ends this mode on the spring resting, not on this duration.
            this.solver.solve((float) startPosition, (float) finalPosition, velocity2, cubicConfig, this.restDisplacementThreshold > 0 ? (float) this.restDisplacementThreshold : defaultRestDisplacement, this.restVelocityThreshold > 0 ? (float) this.restVelocityThreshold : defaultRestVelocity);
            this.duration = (int) this.solver.getDuration();
        }

        /**
         * Advances one frame and returns false once the axis should be finished; time is measured
         * from startTime, which every start resets.
         */
        final boolean update() {
            // 运行时间
            long time = SystemClock.uptimeMillis() - this.startTime;
            boolean edgeReached = false;
            boolean br;

            if (this.state == STATE_DECELERATE) {
                if (time < this.duration) {
                    float set1 = this.decelerateInterpolator.getInterpolation((float) time / this.duration);
                    if (!this.finished) {
                        this.interpolatePosition(set1);
                    }
                    return true;
                }
                finishSpring();
                return false;
            }

            // After a restart resets startTime, time can fall below the stored lastUpdateTime; the
            // negative interval then reuses the previous step.
            long elapsed = time - lastUpdateTime;
            this.deltaTime = elapsed < 0 ? deltaTime : elapsed;
            lastUpdateTime = time;
            // Worked example with a 16 ms frame: a measured 20 ms is stepped as 16, while 30 ms or
            // 5 ms fall outside (8, 24] and are used as measured.
            int frameDeltaTime = sFrameDeltaTime;
            // 与帧间隔接近时按帧间隔步进, 否则使用实际间隔
            if (deltaTime > 0 && frameDeltaTime > 0 && deltaTime <= frameDeltaTime * 1.5 && deltaTime > frameDeltaTime * 0.5) {
                deltaTime = frameDeltaTime;
            } else {
                SybeNixLog.info("ReboundOverScroller", "update, disable smooth deltatime = " + deltaTime + " mState = " + this.state);
            }
            // The spring is stepped in seconds, so 16 ms becomes 0.016.
            this.spring.step(this.deltaTime / 1000.0);
            this.velocity = (float) this.spring.getVelocity();
            this.currentVelocity = this.velocity;
            SybeNixLog.verbose("test_log >>", "UPDATE : mVelocity=" + this.currentVelocity);
            switch (this.state) {
                case STATE_BOUNCING:
                    this.currentPosition = (int) Math.round(this.spring.getPosition());
                    SybeNixLog.verbose("test_log >>", "BOUNCE : mCurrentPosition=" + this.currentPosition);
                    SybeNixLog.verbose("ReboundOverScroller", "overScrollBy, mCurrentPosition = " + this.currentPosition + ", mOver = " + this.overRange + ", mFlingMaxRange = " + this.flingMaxRange);
                    // With overRange 0, as after a fling, any position past the fling range counts
                    // as too far.
                    boolean isCurrentPositionTooOver = this.currentPosition > this.flingMaxRange + this.overRange || this.currentPosition < this.flingMinRange - this.overRange;
                    if (isCurrentPositionTooOver) {
                        SybeNixLog.error("ReboundOverScroller", "case BOUNCE : current position is too over, rest current spring");
                        if (!this.spring.isAtRest()) {
                            this.spring.stop();
                        }
                        // Pins the axis at the overshoot limit and marks it finished;
                        // startSpringbackCubic clears finished again when the pinned spot lies
                        // outside the range. Worked example: max 500 and over 100 with position
                        // 650 pins at 600 and springs back to 500, while over 0 pins at 500 and
                        // starts no springback.
                        if (this.currentPosition < this.flingMinRange) {
                            int position = this.flingMinRange - this.overRange;
                            this.currentPosition = position;
                            this.finished = true;
                            this.finalPosition = position;
                            this.startPosition = position;
                            this.currentVelocity = 0;
                            this.duration = 0;
                            if (position < this.flingMinRange) {
                                startSpringbackCubic(position, this.flingMinRange, 0);
                            } else if (position > this.flingMaxRange) {
                                startSpringbackCubic(position, this.flingMaxRange, 0);
                            }
                        } else if (this.currentPosition > this.flingMaxRange) {
                            int position = this.overRange + this.flingMaxRange;
                            this.currentPosition = position;
                            this.finished = true;
                            this.finalPosition = position;
                            this.startPosition = position;
                            this.currentVelocity = 0;
                            this.duration = 0;
                            if (position < this.flingMinRange) {
                                startSpringbackCubic(position, this.flingMinRange, 0);
                            } else if (position > this.flingMaxRange) {
                                startSpringbackCubic(position, this.flingMaxRange, 0);
                            }
                        }
                    }
                    // A resting spring ends the bounce; the zero written here is replaced by
                    // finalPosition when computeScrollOffset calls finishSpring.
                    if (this.spring.isAtRest()) {
                        SybeNixLog.verbose("ReboundOverScroller", "case BOUNCE : spring is reset");
                        this.currentPosition = 0;
                        if (!this.spring.isAtRest()) {
                            this.spring.stop();
                        }
                        br = false;
                    } else {
                        br = true;
                    }
                    break;
                case STATE_SCROLLING:
                    // Worked example with the default friction 2.0: a displacement of 1000 gives
                    // (1000 - 2000) * -0.0006 + 2.0 = 2.6, and 0 gives 3.2, so friction rises as
                    // the displacement shrinks.
                    if (this.useDeceleration) {
                        double displacement = spring.getDisplacement();

                        if (Math.abs(displacement) <= decelerationThreshold) {
                            sc.friction = (float) ((Math.abs(displacement) - decelerationThreshold) * decelerationFactor + splineConfig.friction);
                            spring.setConfig(sc);
                        }
                    }
                    this.currentPosition = (int) Math.round(this.spring.getPosition());
                    // Passing the upper bound counts only while the axis still moves, while
                    // passing the lower bound always counts.
                    if (this.state == STATE_SCROLLING && (this.currentPosition < this.flingMinRange ||
                            (this.currentPosition > this.flingMaxRange && this.currentVelocity != 0))) {
                        SybeNixLog.verbose("ReboundOverScroller", "over fling need to spring back");
                        SybeNixLog.verbose("ReboundOverScroller", "mOverflingMinRange=" + this.flingMinRange + " , mOverflingMaxRange=" + this.flingMaxRange + " , mCurrentPosition=" + this.currentPosition + " , mOver=" + this.overRange);

                        // Below the range the bounce starts where the axis is and springs back to
                        // the lower bound.
                        if (this.currentPosition < this.flingMinRange) {
                            if (this.currentPosition > this.flingMaxRange + this.overRange) {
                                notifyEdgeReached(this.flingMaxRange + this.overRange, this.flingMinRange, this.overRange);
                            } else {
                                notifyEdgeReached(this.currentPosition, this.flingMinRange, this.overRange);
                            }
                        }

                        // Above the range the bounce start is capped at max plus overRange, for
                        // example max 500, over 0 and position 520 start the bounce at 500.
                        if (this.currentPosition > this.flingMaxRange) {
                            if (this.currentPosition > this.flingMaxRange + this.overRange) {
                                notifyEdgeReached(this.flingMaxRange + this.overRange, this.flingMaxRange, this.overRange);
                            } else {
                                notifyEdgeReached(this.currentPosition, this.flingMaxRange, this.overRange);
                            }
                        }
                        edgeReached = true;
                    }

                    // A fling that rests inside the range makes the resting spot final, so
                    // finishSpring does not move it.
                    if (!edgeReached && this.spring.isAtRest()) {
                        this.finalPosition = this.currentPosition;
                    }

                    SybeNixLog.verbose("test_log >>", "SPLINE : mCurrentPosition=" + this.currentPosition);
                    br = !this.spring.isAtRest();
                    break;
                // Spring-toward-target mode ends only when the spring rests, not when the
                // estimated duration runs out.
                case cubicState:
                    this.currentPosition = (int) Math.round(spring.getPosition());
                    SybeNixLog.verbose("test_log >>", "CUBIC : mCurrentPosition=" + this.currentPosition);

                    if (this.spring.isAtRest()) {
                        SybeNixLog.verbose("ReboundOverScroller", "case CUBIC : spring is reset. " + "deltaTime:" + (SystemClock.elapsedRealtime() - relayStartTime));
                        this.currentPosition = 0;
                        if (!this.spring.isAtRest()) {
                            this.spring.stop();
                        }
                        br = false;
                    } else {
                        br = true;
                    }
                    break;
                default:
                    br = true;
            }
            return br;
        }

        /**
         * Worked example: start 100, final 300 and p 0.25 give 100 + round(50) = 150.
         */
        final void interpolatePosition(float p) {
            int cp = this.startPosition + Math.round(p * (float) (this.finalPosition - this.startPosition));
            this.currentPosition = cp;
        }

        /**
         * Used both for normal completion and by finish and abortAnimation, which rely on
         * finalPosition holding the spot to stay at.
         */
        final void finishSpring() {
            this.currentPosition = this.finalPosition;
            this.finished = true;
            this.spring.stop();
        }

        /**
         * Starts a fling from position 0; the result is either a springback when 0 lies outside
         * [min, max], or a friction spring whose estimated end is clamped into that range.
         */
        final void startFling(int velocity, int min, int max) {
            SybeNixLog.info("ReboundOverScroller", "start fling");
            // The compound assignment narrows the scaled value back to int.
            velocity *= sTimeScale;
            // Zero overshoot makes any later edge bounce start at the bound itself.
            this.overRange = 0;
            this.finished = false;
            this.velocity = velocity;
            this.currentVelocity = velocity;
            this.duration = 0;
            this.startPosition = 0;
            this.currentPosition = 0;
            // 起点不在范围内, 直接回弹
            if (max < 0 || min > 0) {
                // Worked example: min 100 and max 900 put 0 below the range, so the axis springs
                // from 0 to 100 carrying the fling velocity.
                int springTargetPosition = max < 0 ? max : min;
                startSpringbackCubic(0, springTargetPosition, velocity);
                return;
            }

            this.flingMaxRange = max;
            this.flingMinRange = min;
            this.state = STATE_SCROLLING;
            // The fling solver estimates distance and duration from the velocity, the rest
            // velocity threshold and the shared friction.
            this.flingSolver.start((float) velocity, restVelocityThreshold > 0 ? (float) restVelocityThreshold : 25, (float) splineConfig.friction);

            SybeNixLog.verbose("ReboundOverScroller", "fling mFlingConfig==================");

            double abs;

            if (velocity != 0) {
                this.duration = (int) this.flingSolver.getDuration();
                abs = Math.abs(this.flingSolver.getDistance());
                SybeNixLog.verbose("ReboundOverScroller", "EstimatedDuration=" + this.duration + " , EstimatedDistance=" + abs);
            } else {
                abs = 0.0D;
            }

            // The signed estimated distance becomes the target, clamped into [min, max]; a zero
            // velocity gives a target of 0.
            this.finalPosition = (int) (abs * (double) Math.signum((float) velocity)) + 0;
            if (this.finalPosition < min) {
                this.finalPosition = min;
            }

            if (this.finalPosition > max) {
                this.finalPosition = max;
            }

            this.startTime = SystemClock.uptimeMillis();
            this.spring.setPosition(0);
            this.spring.setVelocity(velocity);
            this.spring.setConfig(splineConfig);
            this.spring.start();
            this.spring.reset();
            this.spring.setRestVelocityThreshold(this.restVelocityThreshold > 0 ? (double) this.restVelocityThreshold : 25);
            this.spring.setRestDisplacementThreshold(this.restDisplacementThreshold <= 0 ? 5 : this.restDisplacementThreshold);
            SybeNixLog.verbose("ReboundOverScroller", "sRestThresholdVelocity=" + 25 + " , mRestDisplacementThreshold=" + this.restDisplacementThreshold);

            // The spring aims at max when max is positive and at min otherwise; update detects
            // range crossings from the spring position itself.
            this.spring.setEndPosition(max <= 0 ? (double) min : max);
        }

        /**
         * Switches a running fling into a bounce that carries the current spring velocity from
         * start toward end, the bound that was crossed.
         */
        final void notifyEdgeReached(int start, int end, int over) {
            SybeNixLog.verbose("ReboundOverScroller", "start notify edge reached. mState=" + this.state);

            if (this.state == STATE_SCROLLING) {
                this.overRange = over;
                float v = (float) this.spring.getVelocity();
                SybeNixLog.info("ReboundOverScroller", "notifyEdgeReached, start bounce, tension = " + bounceConfig.tension + ", friction = " + bounceConfig.friction);
                // Recording the velocity sign here lets springListener detect the first reversal
                // and switch to bounceEndConfig.
                this.lastVelocity = v;
                this.spring.setConfig(bounceConfig);
                this.state = STATE_BOUNCING;
                this.startPosition = start;
                this.startTime = SystemClock.uptimeMillis();
                this.spring.setPosition(start);
                this.spring.setVelocity(v);
                this.spring.reset();
                this.spring.start();
                this.spring.addListener((NoOpAnimationListener) this.springListener);
                this.spring.setRestDisplacementThreshold(defaultRestDisplacement);
                this.spring.setRestVelocityThreshold(defaultRestVelocity);
                this.spring.setEndPosition(end);
                this.finalPosition = end;
            } else if (this.state == STATE_DECELERATE) {
                this.currentPosition = 0;
                this.finalPosition = 0;
                this.finished = true;
            }
        }
    }
}
