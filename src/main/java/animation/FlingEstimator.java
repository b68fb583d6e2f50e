/*
 * Models a fling whose speed decays exponentially under a friction coefficient, and estimates how
 * long it lasts and how far it travels. start records the speed magnitude, its sign as direction,
 * the stop threshold and the friction. getDuration then computes and stores the elapsed time that
 * getDistance integrates over, so calls go start, getDuration, getDistance; getDistance yields 0
 * if getDuration has not run.
 */
package animation;

import app.sybenix.SybeNixLog;

public final class FlingEstimator {
    private float direction;
    private float elapsedTime;
    private float threshold = Float.MIN_VALUE;
    private float startVelocity = Float.MIN_VALUE;
    private float friction = 2.2f;

    public final float getDistance() {
        float velocity = this.startVelocity;
        if (velocity == 0.0f) {
            SybeNixLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.0f;
        }
        float frictionValue = this.friction;
        if (frictionValue == 0.0f) {
            SybeNixLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.0f;
        }
        // Closed form of the integral of v·e^(-f·t) from 0 to t, that is v/f·(1 − e^(-f·t)),
        // signed by the fling direction.
        return this.direction * (float) ((Math.exp(-frictionValue * this.elapsedTime) - 1.0d) * ((double) (velocity / (-frictionValue))));
    }

    // Also stores the estimated duration in seconds, which getDistance uses.
    public final float getDuration() {
        float velocity = this.startVelocity;
        if (velocity == 0.0f) {
            SybeNixLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.0f;
        }
        float frictionValue = this.friction;
        if (frictionValue == 0.0f) {
            SybeNixLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.0f;
        }
        // Below speed 2000 with friction under 3.2, a fixed rate of 3.2 is used: speed 1000 and
        // threshold 1 give |ln(0.001)/3.2| ≈ 2.159 s, returned as about 2159 ms.
        if (velocity < 2000.0d && 3.2f > frictionValue) {
            this.elapsedTime = Math.abs((float) (Math.log(this.threshold / velocity) / ((double) 3.2f)));
        } else {
            this.elapsedTime = Math.abs((float) (Math.log(this.threshold / velocity) / ((double) this.friction)))
                    - Math.abs((float) (Math.log(this.threshold / 2000.0d) / ((double) this.friction))) + 1.157f;
        }
        return this.elapsedTime * 1000.0f;
    }

    public final void start(float velocity, float threshold, float friction) {
        this.threshold = threshold;
        this.startVelocity = Math.abs(velocity);
        this.friction = friction;
        this.direction = Math.signum(velocity);
    }
}
