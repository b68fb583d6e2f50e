/*
 * A ThrowingRunnable with an empty body; QueryTask passes one along with each request.
 */
package app.forbidden;

import app.capture.ThrowingRunnable;

final class EmptyCallback implements ThrowingRunnable {
    /** No-op callback. */
    @Override
    public final void run() throws Exception {
    }
}
