/*
 * Stand-in for the event-tracking SDK's module description (com.vivo.vcode.bean.ModuleInfo), which no
 * registry serves: a component (e.g. an SDK inside the app) that reports under its own module id.
 */
package com.vivo.vcode.bean;

public class ModuleInfo {
    private final String moduleId;
    private final String sdkVersion;
    private final String appVersion;
    private final String packageName;
    private final int type;

    public ModuleInfo(String moduleId, String sdkVersion, String appVersion, String packageName, int type) {
        this.moduleId = moduleId;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.type = type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ModuleInfo{moduleId=" + moduleId + ", sdkVersion=" + sdkVersion + ", appVersion=" + appVersion
                + ", packageName=" + packageName + ", type=" + type + "}";
    }
}
