/*
 * Implements ThrowingRunnable with a run method that does nothing.
 */
package payment;

import app.capture.ThrowingRunnable;

/**
 * 短请求空回调（由 PaymentStatManager 内部使用）
 */
final class NoOpCallback implements ThrowingRunnable {

    @Override
    public final void run() throws Exception {

    }
}
