/*
 * Holds the current ResponsiveState for one listener plus a snapshot of the preceding one. bind
 * stores the listener, computes the first state, seeds the snapshot and calls onBindResponsive.
 * Each onConfigurationChanged recomputes the state from the listener's activity and reports it
 * through onResponsiveLayout.
 */
package responsive;

import android.content.res.Configuration;

public final class ResponsiveManager {
    private ResponsiveListener listener;

    /**
     * The same object is reused, never replaced. Orientation is never copied into it, so
     * orientation changes do not affect sticky.
     */
    protected final ResponsiveState previousState = new ResponsiveState();
    protected ResponsiveState state;

    public final void onConfigurationChanged(Configuration config) {
        // Copies the current state before it is replaced, because the comparison below needs the
        // values from before this change. Without a listener, calculateState gets null, the state
        // becomes null and sticky is false.
        final ResponsiveState lastState = state;
        final ResponsiveState oldState = previousState;
        if (lastState != null) {
            oldState.windowMode = lastState.windowMode;
            oldState.deviceMode = lastState.deviceMode;
            oldState.romMode = lastState.romMode;
            oldState.category = lastState.category;
            oldState.model = lastState.model;
        }
        ResponsiveListener listener = this.listener;
        final ResponsiveState newState = ResponsiveCalculator.calculateState(listener != null ? listener.getResponsiveSubject() : null);
        state = newState;
        listener = this.listener;
        if (listener != null) {
            // true when the new state matches the previous one
            final boolean sticky = newState != null
                    && newState.windowMode == oldState.windowMode
                    && newState.deviceMode == oldState.deviceMode
                    && newState.romMode == oldState.romMode
                    && newState.category == oldState.category
                    && newState.model == oldState.model;
            listener.onResponsiveLayout(config, newState, sticky);
        }
    }

    /**
     * Seeds the snapshot with the first state so the first configuration change is compared
     * against it.
     */
    public final void bind(ResponsiveListener listener) {
        this.listener = listener;
        final ResponsiveState newState = ResponsiveCalculator.calculateState(listener != null ? listener.getResponsiveSubject() : null);
        final ResponsiveState oldState = previousState;
        state = newState;
        if (newState != null) {
            oldState.windowMode = newState.windowMode;
            oldState.deviceMode = newState.deviceMode;
            oldState.romMode = newState.romMode;
            oldState.category = newState.category;
            oldState.model = newState.model;
        }
        listener = this.listener;
        if (listener != null) {
            listener.onBindResponsive(state);
        }
    }
}
