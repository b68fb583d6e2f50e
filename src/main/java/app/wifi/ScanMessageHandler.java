/*
 * Turns scan messages, delivered on a Handler's thread, into calls on a VivoScanWifiListener,
 * chosen by msg.what with the detection outcome in arg1. A null listener makes every message a
 * no-op. Every message, known or not, returns true, so the Handler's own handleMessage is never
 * called.
 */
package app.wifi;

import android.os.Handler;
import android.os.Message;

import com.vivo.secure.torrilix.VivoScanWifiListener;

public class ScanMessageHandler implements Handler.Callback {
    public VivoScanWifiListener listener;

    public ScanMessageHandler(VivoScanWifiListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WifiConstants.MSG_SCAN_START: {
                if (listener != null) {
                    listener.onScanStart();
                }
            }
            break;

            case WifiConstants.MSG_WIFI_STATE: {
                // For results posted by ScanTask, arg1 is the value DetectTask computed, here an
                // ENCRYP_TYPE code.
                int wifiState = msg.arg1;
                if (listener != null) {
                    listener.onWifiStateResult(wifiState);
                }
            }
            break;

            case WifiConstants.MSG_ARP: {
                int arpState = msg.arg1;
                if (listener != null) {
                    listener.onARPResult(arpState);
                }
            }
            break;

            case WifiConstants.MSG_MITM: {
                // For DetectTask results, 1 means the redirect and generate_204 probes both
                // passed, 0 otherwise.
                int mitmState = msg.arg1;
                if (listener != null) {
                    listener.onMITMAttackpResult(mitmState);
                }
            }
            break;

            case WifiConstants.MSG_SCAN_FINISH: {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
            break;

            case WifiConstants.SCAN_WIFI_TIMEOUT: {
                if (listener != null) {
                    listener.onScanTimeout();
                }
            }
            break;

            default:
                break;
        }
        return true;
    }
}
