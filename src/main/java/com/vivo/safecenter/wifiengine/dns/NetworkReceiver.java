/*
 * BroadcastReceiver whose onReceive is empty, so a delivered broadcast has no effect; it also
 * holds a parsed telephony preferred-APN content URI.
 */
package com.vivo.safecenter.wifiengine.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NetworkReceiver extends BroadcastReceiver {

    private static final Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");

    @Override
    public void onReceive(Context context, Intent intent) {

    }


}
