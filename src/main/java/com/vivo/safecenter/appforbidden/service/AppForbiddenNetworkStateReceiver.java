/*
 * Watches connectivity broadcasts and, when a Wi-Fi connection is up and usable, posts an
 * AppForbiddenUpdateTask to the app's main handler with a ten-second delay. The other network
 * actions it is registered for are only logged, and any exception is logged rather than thrown.
 */
package com.vivo.safecenter.appforbidden.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.safecenter.SafeCenterApp;

import vivo.util.VLog;

public class AppForbiddenNetworkStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "onReceive >> action = " + action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // A missing NetworkInfo, a state other than CONNECTED, an unavailable network
                    // or a non-Wi-Fi type all end here with nothing scheduled.
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isAvailable()) {
                        int type = networkInfo.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "connect wifi success and have network");
                            // Each qualifying event posts its own task, so several connects within
                            // ten seconds run the check more than once.
                            SafeCenterApp.getMainHandler().postDelayed(new AppForbiddenUpdateTask(context), 10000L);
                        }
                    }
                }

            } catch (Exception e) {
                VLog.e("SafeCenter_AppForbiddenNetworkStateReceiver", "onReceive >> error ", e);
            }
        }
    }

}
