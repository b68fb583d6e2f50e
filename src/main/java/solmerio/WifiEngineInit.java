/*
 * Runs the native engine initialization under a class lock and records the outcome in public
 * static fields. initialized is true only when the native call returned 0, and initResult changes
 * only on success.
 */
package solmerio;

import android.content.Context;

import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.wifiengine.data.WifiResultType;
import com.vivo.secure.torrilix.VivoTorriLix;

public final class WifiEngineInit {

    public static WifiResultType initResult = WifiResultType.INIT_UNINIT;
    public static boolean initialized = false;

    public static synchronized void init(Context context) {
        int nativeCode = VivoTorriLix.init(context.getApplicationContext());
        initialized = nativeCode == 0;
        SafeCenterLog.logDebug("TorriLix WifiEngine", "vivoInit=" + initialized);
        if (initialized) {
            initResult = WifiResultType.INIT_SUCCESS;
        }
    }
}
