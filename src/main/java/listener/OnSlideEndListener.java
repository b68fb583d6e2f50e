package listener;

/**
 * Hears that a slider's settle (fling, rebound or rollback) has finished.
 */
public interface OnSlideEndListener {
    void onSlideEnd();
}
