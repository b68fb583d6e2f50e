package anim.spring;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring of mass 1 pulled toward an end position: acceleration = tension * (end -
 * position) - friction * velocity. With tension 0 it is a plain friction fling. step() integrates
 * in fixed 1 ms sub-steps (RK4); every step that moves the spring is reported to the listeners
 * through onUpdate.
 */
public final class SpringAnimator {
    private static final double SOLVER_STEP = 0.001;
    // Longer gaps (a stalled frame) are cut so the spring does not jump.
    private static final double MAX_STEP = 0.064;

    private final CopyOnWriteArraySet<AnimationListener> listeners = new CopyOnWriteArraySet<>();
    private SpringConfig config = SpringConfig.DEFAULT;
    private double position;
    private double velocity;
    private double endPosition;
    private double restDisplacementThreshold = 0.005;
    private double restVelocityThreshold = 0.005;
    private double timeAccumulator;
    private boolean running;

    /**
     * Puts the spring at rest at 0 with the default config. The integrator needs nothing from the
     * context.
     */
    public void init(Context context) {
        config = SpringConfig.DEFAULT;
        position = 0;
        velocity = 0;
        endPosition = 0;
        timeAccumulator = 0;
        running = false;
    }

    public void setConfig(SpringConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public void setEndPosition(double endPosition) {
        this.endPosition = endPosition;
    }

    public void setRestDisplacementThreshold(double threshold) {
        this.restDisplacementThreshold = threshold;
    }

    public void setRestVelocityThreshold(double threshold) {
        this.restVelocityThreshold = threshold;
    }

    /**
     * Drops the listeners of the previous run and the unstepped time; position, velocity, config
     * and end stay. Each run adds its own listeners after this, so an old run's listener cannot
     * steer a new one.
     */
    public void reset() {
        listeners.clear();
        timeAccumulator = 0;
    }

    public void addListener(AnimationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        running = true;
        timeAccumulator = 0;
        for (AnimationListener listener : listeners) {
            listener.onStart();
        }
    }

    /**
     * Stops where it is: velocity 0 and end = position, so the spring is at rest.
     */
    public void stop() {
        velocity = 0;
        endPosition = position;
        timeAccumulator = 0;
        if (running) {
            running = false;
            for (AnimationListener listener : listeners) {
                listener.onCancel();
            }
        }
    }

    public double getPosition() {
        return position;
    }

    public double getVelocity() {
        return velocity;
    }

    /** Signed distance from the position to the end. */
    public double getDisplacement() {
        return endPosition - position;
    }

    public boolean isAtRest() {
        return Math.abs(velocity) <= restVelocityThreshold
                && (Math.abs(endPosition - position) <= restDisplacementThreshold || config.tension == 0);
    }

    /**
     * Advances the spring by the given time. When it comes to rest it settles exactly on the end
     * (or, with tension 0, the end follows the position) and the listeners hear onEnd.
     */
    public void step(double seconds) {
        if (isAtRest()) {
            finishRest();
            return;
        }
        timeAccumulator += Math.min(Math.max(seconds, 0), MAX_STEP);
        while (timeAccumulator >= SOLVER_STEP) {
            timeAccumulator -= SOLVER_STEP;
            integrate(SOLVER_STEP);
        }
        if (isAtRest()) {
            if (config.tension > 0) {
                position = endPosition;
            } else {
                endPosition = position;
            }
            velocity = 0;
        }
        for (AnimationListener listener : listeners) {
            listener.onUpdate(this);
        }
        if (isAtRest()) {
            finishRest();
        }
    }

    private void finishRest() {
        timeAccumulator = 0;
        if (running) {
            running = false;
            for (AnimationListener listener : listeners) {
                listener.onEnd();
            }
        }
    }

    // One RK4 step of x'' = tension * (end - x) - friction * x'.
    private void integrate(double dt) {
        double x = position;
        double v = velocity;
        double a1 = acceleration(x, v);
        double x2 = x + v * dt * 0.5;
        double v2 = v + a1 * dt * 0.5;
        double a2 = acceleration(x2, v2);
        double x3 = x + v2 * dt * 0.5;
        double v3 = v + a2 * dt * 0.5;
        double a3 = acceleration(x3, v3);
        double x4 = x + v3 * dt;
        double v4 = v + a3 * dt;
        double a4 = acceleration(x4, v4);
        position = x + (v + 2.0 * (v2 + v3) + v4) / 6.0 * dt;
        velocity = v + (a1 + 2.0 * (a2 + a3) + a4) / 6.0 * dt;
    }

    private double acceleration(double x, double v) {
        return config.tension * (endPosition - x) - config.friction * v;
    }
}
