/*
 * Estimates how long a damped spring animation takes to settle, in milliseconds, by solving the
 * mass-spring equation in closed form. solve clamps stiffness and damping, sets the thresholds,
 * and picks a critically damped, overdamped or underdamped solution by comparing damping² with
 * 4·mass·stiffness; each solution's constructor computes its settle time at once. In these
 * solutions getVelocity evaluates the displacement from the target over time and getPosition its
 * time derivative. The settle search combines sampling, linear interpolation and Newton steps,
 * using -1 for failure, which getDuration maps to 500 ms; solve must run before getDuration.
 */
package animation;

import android.content.Context;
import android.os.SystemClock;

import anim.spring.SpringConfig;
import app.device.helper.DeviceUtils;
import app.sybenix.SybeNixLog;

import java.lang.ref.WeakReference;

public final class SpringEstimator {
    /**
     * Set by solve to the spring case whose settle time getDuration reports; null until solve
     * runs.
     */
    private SpringSolution solution;
    /**
     * Derivative of the displacement at the start of each settle search, recorded by the solution
     * constructors and logged.
     */
    private float currentVelocity;
    /**
     * Distance from the target below which the spring counts as settled; the root searches compare
     * the displacement against plus or minus this value.
     */
    protected float displacementThreshold = Float.MIN_VALUE;
    /**
     * Only the underdamped search uses it, as the speed a target crossing must fall below.
     */
    protected float velocityThreshold = Float.MIN_VALUE;
    protected float startPosition = 0.0f;
    protected float targetPosition = 0.0f;
    protected float initialVelocity = 0.0f;

    /**
     * solve overwrites these: mass becomes 1, stiffness is clamped to 1–999 and damping to 1–99.
     */
    public float damping = 15.0f;
    public float stiffness = 800.0f;
    public float mass = 1.0f;
    /**
     * Frame interval in milliseconds picked by solve from the refresh rate; an unrecognized rate
     * keeps the previous value, 16 at first.
     */
    private float frameDeltaTime = 16.0f;
    private WeakReference<Context> contextReference = null;

    /**
     * The context is held through a weak reference, so the estimator does not keep it reachable;
     * the defaults give thresholds 0.75 and 62.5·0.75 = 46.875 until solve replaces them.
     */
    public SpringEstimator(Context context) {
        contextReference = new WeakReference<>(context);
        displacementThreshold = Math.abs(0.75f);
        velocityThreshold = 62.5f * displacementThreshold;
    }

    /**
     * Base for the three spring cases; subclasses set settleTime in their constructors, and
     * findRoot and bisect share the 17-entry samples buffer, which covers 16 equal steps over an
     * interval including both ends.
     */
    private abstract class SpringSolution {
        protected float settleTime = 0.0f;
        private float[] samples = new float[17];

        public abstract float getSettleTime();

        public abstract float getPosition(float t);

        public abstract float getVelocity(float t);

        protected SpringSolution() {
        }

        // Interpolates between the sampled frames to find where the samples reach the target value.
        private float bisect(float target, float start, float end) {
            // samples must already hold values computed by findRoot for this same start and end;
            // delta is the time between neighbouring samples.
            float delta = (end - start) / 16.0f;
            SybeNixLog.verbose("SpringEstimateUtils", "delta=" + delta);
            // Direction is judged by the derivative at the interval midpoint: when rising, the
            // first sample at or above target ends the scan, when falling the first at or below.
            // The fractional index comes from linear interpolation, e.g. samples 0.5 and 1.0 at
            // indices 2 and 3 with target 0.75 give index 2.5, so start + 2.5·delta.
            boolean posGoing = getPosition((end + start) / 2.0f) > 0.0f;
            int i = 1;
            while (i < 17) {
                float current = samples[i];
                int previousIndex = i - 1;
                float previous = samples[previousIndex];
                float difference = current - previous;
                float index;
                if (posGoing && !(current < target)) {
                    if (difference != 0.0f) {
                        index = (target - previous) / difference + previousIndex;
                    } else {
                        index = previousIndex;
                    }
                } else {
                    if (posGoing || current > target) {
                        i++;
                        continue;
                    }
                    if (difference != 0.0f) {
                        return (i - (current - target) / difference) * delta + start;
                    }
                    index = previousIndex;
                }
                return index * delta + start;
            }
            // No sample reached target, so the interval end is returned.
            return end;
        }

        /**
         * Finds a time in [start, end] where the displacement settles within the threshold band,
         * returning start when no sampled pair crosses either bound and -1 when the Newton
         * refinement does not converge within 999 steps.
         */
        public final float findRoot(float start, float end) {
            float step = (end - start) / 16.0f;
            float target = displacementThreshold;
            for (int i = 0; i < 17; i++) {
                samples[i] = getVelocity((i * step) + start);
            }
            boolean crossed = false;
            // The first neighbouring pair whose values straddle +threshold or -threshold decides
            // which bound to aim at.
            for (int i = 1; i < 17; i++) {
                float previous = samples[i - 1];
                float current = samples[i];
                if ((current - displacementThreshold) * (previous - displacementThreshold) < 0.0f) {
                    target = displacementThreshold;
                    crossed = true;
                    break;
                }
                if ((current + displacementThreshold) * (previous + displacementThreshold) < 0.0f) {
                    target = -displacementThreshold;
                    crossed = true;
                    break;
                }
            }
            if (!crossed) {
                return start;
            }
            float limit = end;
            float d = bisect(target, start, limit);
            // While the interpolated time already lies inside the band and the interval is at
            // least 1/16 wide, the end is pulled in to that time and the samples are recomputed,
            // seeking an earlier crossing.
            while (Math.abs(getVelocity(d)) < displacementThreshold && limit - d >= 0.0625f) {
                limit = d;
                float narrowedStep = (limit - start) / 16.0f;
                for (int i = 0; i < 17; i++) {
                    samples[i] = getVelocity((i * narrowedStep) + start);
                }
                d = bisect(target, start, limit);
            }
            // Newton iteration from the interpolated estimate.
            float dv = getVelocity(d);
            float dp = getPosition(d);
            float iterations = 0.0f;
            // Stops once |displacement| ≤ threshold; after 999 Newton steps iterations reaches
            // 1000, which the return maps to -1.
            while (!(Math.abs(dv) <= displacementThreshold)) {
                float next = 1.0f + iterations;
                if (iterations >= 999.0f) {
                    iterations = next;
                    break;
                }
                d -= dv / dp;
                dv = getVelocity(d);
                dp = getPosition(d);
                iterations = next;
            }
            return !(iterations <= 999.0f) ? -1.0f : d;
        }
    }

    // Critically damped spring.
    private final class CriticalSolution extends SpringSolution {
        /**
         * Displacement is (coefficient + secondCoefficient·t)·e^(rate·t); rate is negative for a
         * settling spring.
         */
        float coefficient;
        float secondCoefficient;
        float rate;

        public CriticalSolution(float coefficient, float secondCoefficient, float rate) {
            super();
            SybeNixLog.verbose("SpringEstimateUtils", "Solution3 c1=" + coefficient + " , c2=" + secondCoefficient + " , r=" + rate);
            this.coefficient = coefficient;
            this.secondCoefficient = secondCoefficient;
            this.rate = rate;
            // Time where the second derivative of the displacement vanishes, from c1 + c2·t =
            // -2·c2/r. A negative, infinite or NaN result makes the search start from 0 instead.
            float time = -(secondCoefficient * 2.0f / rate + coefficient) / secondCoefficient;
            if (!(time < 0.0f) && !Float.isInfinite(time) && !Float.isNaN(time)) {
                float dv = getVelocity(time);
                int i = 0;
                // Halves the time toward 0 while the displacement there is already within the
                // threshold, so Newton starts from a point still outside the band; if more than
                // 999 halvings are needed, the halved time is taken as the settle time.
                for (; Math.abs(dv) < displacementThreshold - 0.0f; dv = getVelocity(time)) {
                    i++;
                    if (i > 999.0f) {
                        break;
                    }
                    time = (time + 0.0f) / 2.0f;
                }
                if (i > 999.0f) {
                    settleTime = time;
                    return;
                }
            } else {
                time = 0.0f;
            }
            float dv = getVelocity(time);
            float dp = getPosition(time);
            currentVelocity = dp;
            SybeNixLog.verbose("SpringEstimateUtils", "Solution1 curVelocity=" + currentVelocity);
            int i = 0;
            // Newton steps on the displacement using its derivative: a step to a negative, NaN or
            // infinite time gives settle time 0, more than 999 steps give -1, otherwise the time
            // where |displacement| ≤ threshold is kept.
            while (true) {
                if (Math.abs(dv) > displacementThreshold - 0.0f) {
                    i++;
                    if (!(i > 999.0f)) {
                        time -= dv / dp;
                        if (!(time < 0.0f) && !Float.isNaN(time) && !Float.isInfinite(time)) {
                            dv = getVelocity(time);
                            dp = getPosition(time);
                            continue;
                        }
                        settleTime = 0.0f;
                        break;
                    }
                }
                if (i > 999.0f) {
                    settleTime = -1.0f;
                    break;
                }
                settleTime = time;
                break;
            }
        }

        @Override 
        public final float getSettleTime() {
            return settleTime;
        }

        /**
         * Time derivative of the displacement computed in getVelocity: e^(rt)·(c2 + r·(c2·t +
         * c1)).
         */
        @Override 
        public final float getPosition(float f) {
            float pow = (float) Math.pow(2.718281828459045d, rate * f);
            return secondCoefficient * pow + (f * secondCoefficient + coefficient) * rate * pow;
        }

        /**
         * Displacement from the target at time f, not a speed.
         */
        @Override 
        public final float getVelocity(float f) {
            double linear = secondCoefficient * f + coefficient;
            return (float) (Math.pow(2.718281828459045d, rate * f) * linear);
        }
    }

    // Overdamped spring.
    private final class OverdampedSolution extends SpringSolution {
        /**
         * Displacement is coefficientA·e^(rateA·t) + coefficientB·e^(rateB·t).
         */
        float coefficientA;
        float coefficientB;
        float rateA;
        float rateB;

        public OverdampedSolution(float coefficientA, float coefficientB, float rateA, float rateB) {
            super();
            SybeNixLog.verbose("SpringEstimateUtils", "Solution2 c1=" + coefficientA + " , c2=" + coefficientB + " , r1=" + rateA + " , r2=" + rateB);
            this.coefficientA = coefficientA;
            this.coefficientB = coefficientB;
            this.rateA = rateA;
            this.rateB = rateB;
            SybeNixLog.verbose("SpringEstimateUtils", "Solution2 doEstimateDuration");
            // Solves A·rA²·e^(rA·t) = -B·rB²·e^(rB·t) for t, the time where the second derivative
            // of the displacement is zero; the halving and Newton steps below follow the same
            // rules as in the critically damped case.
            float logA = (float) Math.log(Math.abs(this.coefficientA * this.rateA * this.rateA));
            float negativeB = -this.coefficientB;
            float time = (logA - (float) Math.log(Math.abs(negativeB * this.rateB * this.rateB))) / (this.rateB - this.rateA);
            if (!(time < 0.0f) && !Float.isInfinite(time) && !Float.isNaN(time)) {
                float dv = getVelocity(time);
                int i = 0;
                for (; Math.abs(dv) < displacementThreshold - 0.0f; dv = getVelocity(time)) {
                    i++;
                    if (i > 999.0f) {
                        break;
                    }
                    time = (time + 0.0f) / 2.0f;
                }
                if (i > 999.0f) {
                    settleTime = time;
                    return;
                }
            } else {
                time = 0.0f;
            }
            float dv = getVelocity(time);
            float dp = getPosition(time);
            currentVelocity = dp;
            SybeNixLog.verbose("SpringEstimateUtils", "Solution2 curVelocity=" + currentVelocity);
            int i = 0;
            while (true) {
                if (Math.abs(dv) > displacementThreshold - 0.0f) {
                    i++;
                    if (!(i > 999.0f)) {
                        time -= dv / dp;
                        if (!(time < 0.0f) && !Float.isNaN(time) && !Float.isInfinite(time)) {
                            dv = getVelocity(time);
                            dp = getPosition(time);
                            continue;
                        }
                        settleTime = 0.0f;
                        break;
                    }
                }
                if (i > 999.0f) {
                    settleTime = -1.0f;
                    break;
                }
                settleTime = time;
                break;
            }
        }

        @Override 
        public final float getSettleTime() {
            return settleTime;
        }

        /**
         * Derivative of the displacement: each exponential term multiplied by its own rate.
         */
        @Override 
        public final float getPosition(float f) {
            float first = coefficientA * rateA * (float) Math.pow(2.718281828459045d, rateA * f);
            return coefficientB * rateB * (float) Math.pow(2.718281828459045d, rateB * f) + first;
        }

        @Override 
        public final float getVelocity(float f) {
            float first = coefficientA * (float) Math.pow(2.718281828459045d, rateA * f);
            return coefficientB * (float) Math.pow(2.718281828459045d, rateB * f) + first;
        }
    }

    // Underdamped spring.
    private final class UnderdampedSolution extends SpringSolution {
        /**
         * Displacement is e^(decayRate·t)·(cosCoefficient·cos(ωt) + sinCoefficient·sin(ωt)), with
         * ω = angularFrequency.
         */
        float cosCoefficient;
        float sinCoefficient;
        float angularFrequency;
        float decayRate;

        public UnderdampedSolution(float cosCoefficient, float sinCoefficient, float angularFrequency, float decayRate) {
            super();
            this.cosCoefficient = cosCoefficient;
            this.sinCoefficient = sinCoefficient;
            this.angularFrequency = angularFrequency;
            this.decayRate = decayRate;
            SybeNixLog.verbose("SpringEstimateUtils", "Solution3 doEstimateDuration");
            // Recomputes the damped frequency from the spring fields; halfPeriod = π/ω is the gap
            // between successive target crossings. With stiffness 800, damping 15 and mass 1, ω ≈
            // 27.27 and halfPeriod ≈ 0.115 s.
            float dampingRatio = (float) Math.sqrt((damping * damping) / (mass * 4.0f * stiffness));
            float naturalFrequency = (float) Math.sqrt(stiffness / mass);
            float dampedFrequency = ((float) Math.sqrt(1.0f - (dampingRatio * dampingRatio))) * naturalFrequency;
            float halfPeriod = 3.1415927f / dampedFrequency;
            float phase = (float) Math.atan(this.sinCoefficient / this.cosCoefficient);
            // atan of 0/0 is NaN when both coefficients are 0, meaning no displacement and no
            // initial speed, so the settle time is 0.
            if (Float.isNaN(phase)) {
                settleTime = 0.0f;
                return;
            }
            // First time where the oscillating factor is zero, i.e. the displacement crosses the
            // target; velocity holds the derivative there.
            float velocityTime = (((float) Math.acos(0.0d) + phase) % 3.1415927f) / this.angularFrequency;
            float velocity = getPosition(velocityTime);
            currentVelocity = velocity;
            SybeNixLog.verbose("SpringEstimateUtils", "Solution3 curVelocity=" + currentVelocity);
            // Time where the derivative is zero, a displacement extremum, brought into the same
            // half period by the modulo.
            float peakTime = (((float) Math.acos(0.0d) + (float) Math.atan(dampedFrequency / (dampingRatio * naturalFrequency)) + phase) % 3.1415927f) / dampedFrequency;
            int count = 0;
            float elapsed = 0.0f;
            // Steps crossing by crossing, one half period at a time, until the speed through the
            // target is within velocityThreshold; peakTime and elapsed advance in step, and
            // reaching 999 steps gives -1.
            while (!(Math.abs(velocity) <= velocityThreshold)) {
                int next = count + 1;
                if (count >= 999.0f) {
                    count = next;
                    break;
                }
                velocityTime += halfPeriod;
                velocity = getPosition(velocityTime);
                elapsed += halfPeriod;
                peakTime += halfPeriod;
                count = next;
            }
            if (count >= 999.0f) {
                settleTime = -1.0f;
                return;
            }
            float result = -1.0f;
            // If the extremum lies at or after the last skipped half period and before the found
            // crossing, the settle point is sought over the half period after the extremum; if the
            // crossing comes first, over the half period ending at the extremum. Otherwise the
            // result stays -1, which getDuration turns into 500 ms.
            if ((elapsed <= peakTime && peakTime < velocityTime) || elapsed == velocityTime) {
                result = findRoot(peakTime, halfPeriod + peakTime);
                SybeNixLog.verbose("SpringEstimateUtils", "res=" + result);
            } else if (elapsed < velocityTime && velocityTime < peakTime) {
                result = findRoot(Math.max(0.0f, peakTime - halfPeriod), peakTime);
            }
            settleTime = result;
        }

        @Override 
        public final float getSettleTime() {
            return settleTime;
        }

        /**
         * Derivative of the displacement by the product rule: the decay rate times the
         * displacement, plus e^(decayRate·t) times the oscillation's own derivative.
         */
        @Override 
        public final float getPosition(float f) {
            float pow = (float) Math.pow(2.718281828459045d, decayRate * f);
            float cos = (float) Math.cos(angularFrequency * f);
            float sin = (float) Math.sin(angularFrequency * f);
            return (cosCoefficient * cos + sinCoefficient * sin) * (decayRate * pow) + (sinCoefficient * angularFrequency * cos - angularFrequency * cosCoefficient * sin) * pow;
        }

        @Override 
        public final float getVelocity(float f) {
            float pow = (float) Math.pow(2.718281828459045d, decayRate * f);
            float cosTerm = cosCoefficient * (float) Math.cos(angularFrequency * f);
            return (sinCoefficient * (float) Math.sin(angularFrequency * f) + cosTerm) * pow;
        }
    }

    /**
     * Sets up a new estimate for moving from start to end with the given initial speed; end −
     * start is the initial displacement. minDisplacement becomes the settle band and minVelocity
     * the crossing-speed limit, replacing the constructor defaults.
     */
    public final void solve(float end, float start, int velocity, SpringConfig springConfig, float minDisplacement, float minVelocity) {
        float frameTime;
        SybeNixLog.verbose("SpringEstimateUtils", "setMaxDeltaTimeSec");
        if (contextReference == null) {
            SybeNixLog.verbose("SpringEstimateUtils", "null == mContextWeakReference");
        } else {
            Context context = contextReference.get();
            if (context == null) {
                SybeNixLog.verbose("SpringEstimateUtils", "null == context");
            } else {
                // Frame interval in milliseconds for the display refresh rate.
                switch (DeviceUtils.getRefreshRateCategory(context)) {
                    case 30:
                        frameTime = 33.0f;
                        break;
                    case 60:
                        frameTime = 16.0f;
                        break;
                    case 72:
                        frameTime = 14.0f;
                        break;
                    case 90:
                        frameTime = 11.0f;
                        break;
                    case 120:
                        frameTime = 8.0f;
                        break;
                    case 144:
                        frameTime = 7.0f;
                        break;
                    default:
                        frameTime = frameDeltaTime;
                        break;
                }
                // Kept so that a later unrecognized refresh rate reuses it.
                frameDeltaTime = frameTime;
                SybeNixLog.verbose("SpringEstimateUtils", "DELTA_TIME_SEC=" + frameDeltaTime);
            }
        }
        mass = 1.0f;
        double tension;
        double friction;
        // Nonzero flags ignore the config, ending with stiffness 1 and damping 1 after clamping.
        if (springConfig.flags == 0) {
            friction = springConfig.friction;
            tension = springConfig.tension;
        } else {
            tension = 0.0;
            friction = 0.0 * (Math.sqrt(0.0) * 2.0);
        }
        // Clamping keeps both parameters positive and bounded; for example a tension of 1500
        // becomes stiffness 999.
        stiffness = Math.min(Math.max(1.0f, (float) tension), 999.0f);
        damping = Math.min(Math.max(1.0f, (float) friction), 99.0f);
        solution = null;
        targetPosition = end;
        startPosition = start;
        initialVelocity = velocity;
        displacementThreshold = Math.abs(minDisplacement);
        velocityThreshold = minVelocity;
        float currentPosition = targetPosition - startPosition;
        float currentVelocity = initialVelocity;
        SybeNixLog.verbose("SpringEstimateUtils", "solve : s=" + currentPosition + " , velocity=" + currentVelocity);
        float springConst = damping;
        float massConst = mass;
        float springStiffness = stiffness;
        float dampingSquare = springConst * springConst;
        float stiffMassFourCmp = 4.0f * massConst * springStiffness;
        float dampingSquareMinusStiffMassFourCmp = dampingSquare - stiffMassFourCmp;
        // The sign of damping² − 4·mass·stiffness picks the case; only exact equality, such as
        // damping 40 with stiffness 400 (1600 = 1600), takes the critical branch.
        int springCmp = Float.compare(dampingSquare, stiffMassFourCmp);
        SybeNixLog.verbose("SpringEstimateUtils", "compare=" + springCmp);
        SpringSolution s;
        if (springCmp == 0) {
            float springR1 = (-springConst) / (massConst * 2.0f);
            // Coefficients match displacement x0 and derivative v0 at t = 0: c1 = x0, c2 = v0 −
            // r·x0.
            s = new CriticalSolution(currentPosition, currentVelocity - (springR1 * currentPosition), springR1);
        } else if (springCmp > 0) {
            double negativeDamping = -springConst;
            double discriminant = dampingSquareMinusStiffMassFourCmp;
            double twoMass = massConst * 2.0f;
            // Two real rates; B solves A + B = x0 together with A·r1 + B·r2 = v0.
            float springR1 = (float) ((negativeDamping - Math.sqrt(discriminant)) / twoMass);
            float springR2 = (float) ((Math.sqrt(discriminant) + negativeDamping) / twoMass);
            float springA = (currentVelocity - (springR1 * currentPosition)) / (springR2 - springR1);
            s = new OverdampedSolution(currentPosition - springA, springA, springR1, springR2);
        } else {
            // For example tension 800 and friction 15 give ω ≈ 27.27 and decay −7.5; the sine
            // coefficient (v0 − decay·x0)/ω makes the derivative at 0 equal v0.
            float springOmega = (float) (Math.sqrt((double) stiffMassFourCmp - dampingSquare) / (massConst * 2.0f));
            float springZeta = (-springConst) / (massConst * 2.0f);
            s = new UnderdampedSolution(currentPosition, (currentVelocity - (springZeta * currentPosition)) / springOmega, springOmega, springZeta);
        }
        solution = s;
        SystemClock.elapsedRealtime();
    }

    /**
     * Converts the settle time from seconds to milliseconds; a -1 failure becomes a fixed 500 ms,
     * and a zero settle time gives 0.
     */
    public final float getDuration() {
        float settleTime = solution.getSettleTime();
        return (Float.compare(settleTime, -1.0f) == 0) ? 500.0f : settleTime * 1000.0f;
    }

}
