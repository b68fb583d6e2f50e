/*
 * Watches connectivity-change broadcasts and tells registered listeners when the network type
 * reported by NetworkUtils changes. One shared receiver registers itself on the tracker context
 * when the first listener is added and unregisters when a removal empties the set, both under the
 * listener set's lock. Each broadcast refreshes the type, drops it if unchanged, and hands
 * delivery to the thread pool, which calls the listeners with a Bundle holding "network_type".
 */
package app.network3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;

public interface NetworkChangeListener{

    /**
     * Runs on a pool thread while the receiver holds the listener set's lock; the Bundle's
     * "network_type" int is the new type.
     */
    void onNetworkTypeChanged(Bundle data);

    class NetworkReceiver extends BroadcastReceiver {

        private static final String TAG = RuleUtil.genTag(NetworkReceiver.class);
        /**
         * Built when the class is first used, so the constructor's read of the tracker context
         * happens then.
         */
        private static final  NetworkReceiver INSTANCE = new NetworkReceiver();

        /**
         * Also the lock guarding registered and listener delivery; being a set, a listener added
         * twice is kept once.
         */
        private final HashSet<NetworkChangeListener> listeners = new HashSet<>();
        /**
         * Read and written only under the listeners lock, so registration and unregistration
         * happen at most once each per cycle.
         */
        private boolean registered;
        /**
         * Baseline for change detection, seeded at construction so a first broadcast with the
         * current type is ignored.
         */
        private int networkType;

        private NetworkReceiver(){
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
            networkType = NetworkUtils.getNetWorkType();
        }

        static NetworkReceiver getInstance(){
            return INSTANCE;
        }

        /**
         * Returns false for a listener already present, and then never registers again; only a
         * real first add registers the receiver.
         */
        final boolean addListener(NetworkChangeListener listener){
            synchronized (listeners){
                boolean result = listeners.add(listener);
                if(result && !registered){
                    registered = true;
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                // Above API level 33 the flag overload is used and marks the receiver exported;
                // older levels use the plain overload.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        TrackerConfigImpl.getInstance().getContext().registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
                    } else {
                    TrackerConfigImpl.getInstance().getContext().registerReceiver(this, intentFilter);
                    }
                }
                return result;
            }
        }

        /**
         * Removing an absent listener returns false and leaves registration alone.
         */
        final boolean removeListener(NetworkChangeListener listener){
            synchronized (listeners){
                boolean result = listeners.remove(listener);
                if(result && listeners.isEmpty()){
                    TrackerConfigImpl.getInstance().getContext().unregisterReceiver(this);
                    registered = false;
                }
                return result;
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The intent's extras are not read; the type is refreshed and re-read from
            // NetworkUtils instead.
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
            int newNetworkType = NetworkUtils.getNetWorkType();

            // A broadcast that leaves the type as it was produces no log and no notification.
            if(newNetworkType == networkType){
                return;
            }
            networkType = newNetworkType;

            String logStr = "on connectivity changed " + newNetworkType;
            LogUtil.i(TAG, logStr);

            // Each task captures its own newNetworkType, so onReceive returns without waiting for
            // listeners.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public final void run() {
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("network_type", newNetworkType);
                    // Holding the lock keeps addListener and removeListener waiting until every
                    // listener in this round is called.
                    synchronized (listeners){
                        for(NetworkChangeListener listener : listeners){
                            listener.onNetworkTypeChanged(bundle);
                        }
                    }
                }
            });
        }
    }
}
