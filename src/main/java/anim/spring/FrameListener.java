package anim.spring;

/**
 * Implement this interface if you need to know when a spring loop is starting and
 * ending a frame.
 */
public interface FrameListener {
    /**
     * Called once per stepped frame, before springs step; onFrameEnd follows after they have
     * stepped.
     */
    void onFrameStart();
    void onFrameEnd();
}
