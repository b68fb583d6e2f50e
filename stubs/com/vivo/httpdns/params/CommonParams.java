/*
 * Stand-in for the HTTP-DNS SDK's common event parameters (com.vivo.httpdns.params.CommonParams), which
 * no registry serves: the app's label, version and uid, and the SDK version.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.httpdns.BuildConfig;

public class CommonParams {
    private final String appName;
    private final String appVersion;
    private final String uid;

    public CommonParams(Context context) {
        String name = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if (info.applicationInfo != null) {
                name = String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        appName = name;
        appVersion = version;
        uid = String.valueOf(android.os.Process.myUid());
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getUid() {
        return uid;
    }
}
