package listener;

/**
 * Hears each new window position of a slider, in pixels.
 */
public interface OnPositionChangeListener {
    void onPositionChange(int x, int y);
}
