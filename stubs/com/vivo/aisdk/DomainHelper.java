/*
 * Stand-in for the AI SDK's server-domain helper (com.vivo.aisdk.DomainHelper), which no registry serves.
 * No AI server is called here, so there is no domain to pick: init only logs.
 */
package com.vivo.aisdk;

import android.content.Context;

import com.vivo.aisdk.support.LogUtils;

public final class DomainHelper {
    private static final DomainHelper INSTANCE = new DomainHelper();

    private DomainHelper() {
    }

    public static DomainHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean enabled) {
        LogUtils.d("DomainHelper", "init " + enabled);
    }
}
