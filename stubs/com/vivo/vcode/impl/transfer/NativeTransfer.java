/*
 * Stand-in for the event-tracking SDK's bridge to the native event channel
 * (com.vivo.vcode.impl.transfer.NativeTransfer), which no registry serves. There is no native channel
 * here: init only logs the module it was started for.
 */
package com.vivo.vcode.impl.transfer;

import com.vivo.vcodecommon.logcat.LogUtil;

public final class NativeTransfer {
    private NativeTransfer() {
    }

    public static void init(String moduleId, boolean debuggable) {
        LogUtil.d("VCode-NativeTransfer", "init " + moduleId + ", debuggable " + debuggable);
    }
}
