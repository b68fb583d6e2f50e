/*
 * Listens for system connectivity-change broadcasts and forwards a simplified network code to
 * registered Callback listeners. The receiver is registered with the stored application context
 * the first time a listener is added, so init must run before addListener. Each broadcast reads
 * the active network and, if it is connected, maps its type to a code. A code of 0 calls
 * resetNetworkId on each listener; any other code calls onNetworkChanged.
 */
package network.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.device.helper.DeviceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkChangeNotifier {
    private static final NetworkChangeNotifier INSTANCE = new NetworkChangeNotifier();
    private Context appContext;
    private ConnectivityReceiver receiver = new ConnectivityReceiver();
    private boolean receiverRegistered;
    /**
     * A copy-on-write list lets dispatch iterate while listeners are being added, without
     * concurrent-modification errors.
     */
    private CopyOnWriteArrayList<Callback> listeners = new CopyOnWriteArrayList<>();

    private final class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo;
            // Broadcasts with any other action are ignored.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // The code stays 0 when the context is null, no network is connected, the lookup
                // failed, or the type is not one of the five mapped below.
                int networkCode = 0;
                if (context != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    if (connectivityManager != null) {
                        try {
                            networkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (Exception e) {
                            DeviceUtils.logErrorNetwork("NetworkUtils", e.getMessage());
                            networkInfo = null;
                        }
                    } else {
                        networkInfo = null;
                    }
                    // Map ConnectivityManager types to the SDK's network codes; 0 means disconnected.
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // Example: type 1 becomes code 2 and type 0 becomes code 1, while an
                        // unmapped type such as 6 leaves the code at 0 and is dispatched as a
                        // disconnect.
                        int type = networkInfo.getType();
                        if (type == 1) {
                            networkCode = 2;
                        } else if (type == 0) {
                            networkCode = 1;
                        } else if (type == 7) {
                            networkCode = 3;
                        } else if (type == 9) {
                            networkCode = 4;
                        } else if (type == 4) {
                            networkCode = 5;
                        }
                    }
                }
                NetworkChangeNotifier.dispatchNetworkType(NetworkChangeNotifier.this, networkCode);
            }
        }
    }

    private NetworkChangeNotifier() {
    }

    static void dispatchNetworkType(NetworkChangeNotifier networkChangeNotifier, int networkCode) {
        try {
            // The catch wraps the whole loop, so an exception from one listener stops delivery to
            // the remaining listeners for this broadcast.
            for (Callback listener : networkChangeNotifier.listeners) {
                if (listener != null) {
                    if (networkCode == 0) {
                        listener.resetNetworkId();
                    } else {
                        listener.onNetworkChanged(networkCode);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static NetworkChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            // A null context leaves appContext unchanged. If it was never set, registerReceiver in
            // addListener throws, and the catch there leaves the receiver unregistered.
            this.appContext = context.getApplicationContext();
        }
    }

    public void addListener(Callback listener) {
        if (listener == null) {
            return;
        }
        // A failed registration is swallowed and receiverRegistered stays false, so the next
        // addListener tries again.
        if (!this.receiverRegistered) {
            try {
                this.appContext.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                this.receiverRegistered = true;
            } catch (Exception e) {
            }
        }
        // A listener already in the list, by equals, is not added twice.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }
}
