/*
 * Stand-in for the AI SDK's location holder (com.vivo.aisdk.locate.LocationHolder), which no registry
 * serves. The SDK's location requests need the AI engine, which is absent: init only logs.
 */
package com.vivo.aisdk.locate;

import com.vivo.aisdk.support.LogUtils;

public final class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();

    private LocationHolder() {
    }

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        LogUtils.d("LocationHolder", "init");
    }
}
