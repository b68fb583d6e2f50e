/*
 * Handler callback that answers message 1 by asking ZendeTixManager to retry binding; every
 * message, null or any other code, is reported as handled.
 */
package app.zendetix;

import android.os.Handler;
import android.os.Message;

final class StatusHandler implements Handler.Callback {
    final ZendeTixManager manager;

    StatusHandler(ZendeTixManager manager) {
        this.manager = manager;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        if (message != null && message.what == 1) {
            ZendeTixManager.retryBind(manager);
            return true;
        }
        return true;
    }
}
