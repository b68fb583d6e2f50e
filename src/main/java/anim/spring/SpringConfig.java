package anim.spring;

// Tension and friction of a spring.
public final class SpringConfig {
    // Default configuration for a spring with tension, friction = (176, 26)
    public static SpringConfig DEFAULT = new SpringConfig(176, 26);
    // The friction of the spring
    public double friction;
    // The tension of the spring
    public double tension;
    /**
     * Always 0 after construction. DEFAULT is a shared mutable instance, so changing its fields
     * affects every user of it.
     */
    public int flags;

    // Construct a new spring config
    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
        this.flags = 0;
    }

    @Override
    public final String toString() {
        return "tension,friction=[" + tension + "," + friction + "]stiffness,damping=["
                + 0.0 + "," + 0.0 + "]";
    }
}
