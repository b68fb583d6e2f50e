package anim.spring;

/**
 * Enables an {@link AnimationLoop} to be driven by a variety of different tick sources.
 */
public abstract class FrameSource {
    // Let sub-classes know about the loop.
    protected AnimationLoop loop;

    /**
     * Start the loop. Calling start after the loop is started is a no-op.
     */
    public abstract void start();

    /**
     * Stop the loop. Calling stop after the loop is stopped is a no-op.
     */
    public abstract void stop();
}
