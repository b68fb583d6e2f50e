/*
 * Waits five seconds, then, if the owner's scanCallback exists and reports ready, calls
 * onScanComplete and then the owner's onTimeout. An interrupted sleep is logged and skips both
 * calls.
 */
package app.scanner;

import com.vivo.safecenter.utils.SafeCenterLog;

final class DelayedCheckTask implements Runnable {
    final ForegroundScanner owner;

    DelayedCheckTask(ForegroundScanner host){
        owner = host;
    }

    @Override
    public void run(){
        try {
            Thread.sleep(5000);
            if (owner.scanCallback != null && true == owner.scanCallback.isReady()) {
                owner.scanCallback.onScanComplete();
                owner.onTimeout();
            }
        } catch (InterruptedException e) {
            SafeCenterLog.logError("SafePay.Scanner", e);
        }
    }
}
