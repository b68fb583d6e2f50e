package anim.spring;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A manual tick loop that can be driven by a frame source or stepped manually.
 */
public final class AnimationLoop {
    private final FrameSource frameSource;
    private final CopyOnWriteArraySet<FrameListener> listeners;
    private final CopyOnWriteArraySet<SpringAnimator> springs;

    /**
     * Cleared only by addListener and set again only in stepFrame, when no springs and no
     * listeners remain.
     */
    private boolean idle;

    private AnimationLoop(FrameSource frameSource) {
        new ConcurrentHashMap<>();
        springs = new CopyOnWriteArraySet<>();
        listeners = new CopyOnWriteArraySet<>();
        idle = true;
        this.frameSource = frameSource;
        // Binds the source to this loop so its frame callback passes the null-loop check.
        frameSource.loop = this;
    }

    /**
     * Create a new loop with a default frame source
     */
    public static AnimationLoop create() {
        // Uses the calling thread's Choreographer, so create() must run on a thread with a Looper.
        return new AnimationLoop(new ChoreographerFrameSource(Choreographer.getInstance()));
    }

    /**
     * Add a FrameListener to the loop to be notified when frames are ticking.
     */
    public final void addListener(FrameListener listener) {
        listeners.add(listener);

        // If we are not running and we get a new listener we should kick off
        // the frame source.
        if (idle) {
            idle = false;
            frameSource.start();
        }
    }

    /**
     * Step the loop manually given a delta time in milliseconds.
     *
     * @param deltaTimeMs the time to advance the loop by
     */
    public final void stepFrame(double deltaTimeMs) {
        // Notify the listeners that a frame is starting.
        CopyOnWriteArraySet<FrameListener> internalListeners = listeners;
        for (FrameListener listener : internalListeners) {
            listener.onFrameStart();
        }

        // Step the springs without allocating anything unless
        // they are newly finished.
        CopyOnWriteArraySet<SpringAnimator> internalSprings = springs;
        List<SpringAnimator> finishedSprings = null;
        for (SpringAnimator spring : internalSprings) {
            if (!spring.isAtRest()) {
                spring.step(deltaTimeMs / 1000.0);
            } else {
                if (finishedSprings == null) {
                    finishedSprings = new ArrayList<>();
                }
                finishedSprings.add(spring);
            }
        }

        // Removal happens after the pass so every spring in this frame is visited once.
        if (finishedSprings != null) {
            for (SpringAnimator spring : finishedSprings) {
                internalSprings.remove(spring);
            }
        }

        // If there are no springs and no listeners left then we are done
        // and can go to sleep.
        if (internalSprings.isEmpty() && internalListeners.isEmpty()) {
            idle = true;
        }

        // Notify the listeners that the frame is ending.
        for (FrameListener listener : internalListeners) {
            listener.onFrameEnd();
        }

        // If we went idle during this frame then kill the frame source.
        if (idle) {
            // Stopped after onFrameEnd, so listeners still see the end of the final frame.
            frameSource.stop();
        }
    }

    /**
     * Does not stop the source; the loop goes idle on the next frame if no springs remain.
     */
    public final void clearListeners() {
        listeners.clear();
    }

}
