/*
 * Implements ThrowingRunnable with a run method that does nothing.
 */
package app.torrilix;

import app.capture.ThrowingRunnable;

final class NoOpCallback implements ThrowingRunnable {
    
    public final void run() throws Exception {
    
    }
}
