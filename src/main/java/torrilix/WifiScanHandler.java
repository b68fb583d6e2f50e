/*
 * Scan callback that records each finished scan with the scene manager. Unless dropNext is set, it
 * reports the result and forwards it to the supplied Handler as a message with what=1, the result
 * as obj and its security type in arg1.
 */
package torrilix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.wifi2.WifiResultEntity;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.torrilix.scene.SceneManager;

import wifi.scan.ScanCallback;

public final class WifiScanHandler implements ScanCallback {
    /**
     * While true, every scan result is still recorded but neither reported nor posted; nothing in
     * this class resets it.
     */
    public boolean dropNext = false;
    private Context context;
    private Handler handler;

    public WifiScanHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onScanEnd(WifiResultEntity obj) {
        // Scene bookkeeping happens before the drop check, so dropped results still update it.
        SceneManager.getInstance().recordWifiScan();
        SceneManager.getInstance().updateResultByScene(obj);
        if (dropNext) {
            SafeCenterLog.logDebug("TorriLix VivoWifiScanHandler", "drop last TorriLixOnScanEndResult");
            return;
        }
        SafeCenterLog.logDebug("TorriLix VivoWifiScanHandler", "acme onScanEnd:" + obj);
        DataReportUtils.reportThreatWithScan(this.context, obj, "1", false, "");
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 1;
        obtainMessage.obj = obj;
        obtainMessage.arg1 = obj.getSecurityType();
        this.handler.sendMessage(obtainMessage);
    }

    @Override
    public final void onScanStart() {
        SafeCenterLog.logDebug("TorriLix VivoWifiScanHandler", "background onScanStart");
    }
}
