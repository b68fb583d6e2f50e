/*
 * Stand-in for the AI SDK's package service (com.vivo.aisdk.service.PackageManager), which no registry
 * serves. Its work needs the AI engine, which is absent: init and release only log.
 */
package com.vivo.aisdk.service;

import com.vivo.aisdk.support.LogUtils;

public final class PackageManager {
    private static final PackageManager INSTANCE = new PackageManager();

    private PackageManager() {
    }

    public static PackageManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        LogUtils.d("PackageManager", "init");
    }

    public void release() {
        LogUtils.d("PackageManager", "release");
    }
}
