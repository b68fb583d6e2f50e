package scrolling;

/**
 * Remembers the axes of the nested scroll a parent has accepted, per input type (0 touch, 1
 * non-touch such as a fling).
 */
public final class NestedScrollHelper {
    private int touchAxes;
    private int nonTouchAxes;

    public void startNestedScroll(int axes, int type) {
        if (type == 1) {
            nonTouchAxes = axes;
        } else {
            touchAxes = axes;
        }
    }

    /** The axes of every nested scroll in progress. */
    public int getNestedScrollAxes() {
        return touchAxes | nonTouchAxes;
    }
}
