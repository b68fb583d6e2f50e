/*
 * Lets a task body throw checked exceptions, unlike Runnable.
 */
package app.capture;

public interface ThrowingRunnable {
    void run() throws Exception;
}
