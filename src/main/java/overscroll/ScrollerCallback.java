package overscroll;

/**
 * Receives the frames of a {@link ReboundOverScroller} animation.
 */
public interface ScrollerCallback {
    /** A frame moved the scroller; read getCurrX/getCurrY now. */
    void onUpdate();

    /** Both axes have finished. */
    void stop();
}
