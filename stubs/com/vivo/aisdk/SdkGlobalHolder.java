/*
 * Stand-in for the AI SDK's global state (com.vivo.aisdk.SdkGlobalHolder), which no registry serves: the
 * values AISdkManager.Builder set up, and the access check the init runs before anything else.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

public final class SdkGlobalHolder {
    private static final SdkGlobalHolder INSTANCE = new SdkGlobalHolder();

    private volatile ISecurityCipher securityCipher;
    private volatile String userId;
    private volatile String appId;
    private volatile Application application;
    private volatile int pid;
    private volatile String packageName;
    private volatile Context context;
    private volatile Handler mainHandler;

    private SdkGlobalHolder() {
    }

    public static SdkGlobalHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The access check: the SDK may be used only by the app and process that set it up, with an app id
     * (digits), a user id and a cipher for its traffic. On success the SDK's context is the one FbeCompat
     * set up (or the given one's application context).
     */
    public boolean verify(Context context) {
        if (context == null) {
            LogUtils.e("verify: no context");
            return false;
        }
        if (TextUtils.isEmpty(appId) || !TextUtils.isDigitsOnly(appId)) {
            LogUtils.e("verify: illegal appId " + appId);
            return false;
        }
        if (TextUtils.isEmpty(userId) || securityCipher == null) {
            LogUtils.e("verify: userId or securityCipher missing");
            return false;
        }
        if (!TextUtils.equals(packageName, context.getPackageName()) || pid != Process.myPid()) {
            LogUtils.e("verify: caller " + context.getPackageName() + " is not the registered app " + packageName);
            return false;
        }
        Context global = FbeCompat.getGlobalContext();
        this.context = global != null ? global : context.getApplicationContext();
        return true;
    }

    /** The SDK's context; null until verify succeeded. */
    public Context getContext() {
        return context;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setupSecurityCipher(ISecurityCipher securityCipher) {
        this.securityCipher = securityCipher;
    }

    public void setupUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
