package anim.spring;

import android.annotation.TargetApi;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * A {@link FrameSource} that drives an {@link AnimationLoop} using a Choreographer.
 */
@TargetApi(16)
final class ChoreographerFrameSource extends FrameSource {
    private final android.view.Choreographer choreographer;
    private final Choreographer.FrameCallback frameCallback;

    /**
     * Guards both a second start() and callbacks that fire after stop().
     */
    private boolean running;
    /**
     * Uptime millis do not advance in deep sleep. Reset on start so the first frame does not
     * include idle time.
     */
    private long lastFrameTimeMs;

    public ChoreographerFrameSource(android.view.Choreographer choreographer) {
        this.choreographer = choreographer;

        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long nanos) {
                // A callback posted before stop() may still fire, so only step
                // while running and attached to a loop.
                if (!running || loop == null) {
                    return;
                }

                // Step the loop by the time elapsed since the last frame.
                long nowMs = SystemClock.uptimeMillis();
                // Delta between frames, e.g. last 100 and now 116 gives 16 ms.
                loop.stepFrame(nowMs - lastFrameTimeMs);
                lastFrameTimeMs = nowMs;

                // Re-register the frame callback immediately.
                ChoreographerFrameSource.this.choreographer.postFrameCallback(frameCallback);
            }
        };
    }

    @Override
    public final void start() {
        // Protect against calling start twice.
        if (running) {
            return;
        }

        // Set the running flag since we're now good to run and start the time for
        // the animation loop.
        running = true;
        lastFrameTimeMs = SystemClock.uptimeMillis();

        // post the frame callback and remove in case it's already added.
        choreographer.removeFrameCallback(frameCallback);
        // Removing first keeps at most one pending callback, so frames are not stepped twice.
        choreographer.postFrameCallback(frameCallback);
    }

    @Override
    public final void stop() {
        // Our doFrame method only reschedules the frame callback
        // while the running flag is true.
        running = false;

        // Ensure that any outstanding frame callbacks are removed.
        choreographer.removeFrameCallback(frameCallback);
    }
}
