package overscroll;

import anim.spring.FrameListener;

/**
 * Drives a {@link ReboundOverScroller} from the animation loop: each frame computes the new offset
 * and hands it to the scroller's callback; once both axes are finished the callback hears stop()
 * and the scroller leaves the loop.
 */
final class FrameCallback implements FrameListener {
    private final ReboundOverScroller scroller;

    FrameCallback(ReboundOverScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onFrameStart() {
        ScrollerCallback callback;
        synchronized (scroller.lock) {
            callback = scroller.listener != null ? scroller.listener.get() : null;
        }
        if (scroller.computeScrollOffset() && callback != null) {
            callback.onUpdate();
        }
        if (scroller.isFinished()) {
            if (callback != null) {
                callback.stop();
            }
            scroller.cancel();
        }
    }

    @Override
    public void onFrameEnd() {
    }
}
