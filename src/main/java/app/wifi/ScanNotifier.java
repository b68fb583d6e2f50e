/*
 * Posts the scan-finished message to handler, which must be set before sendScanFinished runs or
 * ScanTask sends its timeout message; the methods here use neither context nor callback.
 */
package app.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ScanNotifier {
    public Context context;
    public ScanMessageHandler callback;
    public Handler handler;

    public ScanNotifier(Context context) {
        this.context = context;
    }

    public void sendScanFinished() {
        Message message = handler.obtainMessage(WifiConstants.MSG_SCAN_FINISH);
        handler.sendMessage(message);
    }
}
