/*
 * Coordinates background-app restriction lookups. One process-wide instance holds the application
 * context, its content resolver, the AppForbiddenDao store and one HTTP client; queryAllAppInfo
 * and queryOneAppInfo check connectivity and eligibility, then queue a QueryTask on
 * BackgroundExecutor. That task calls back into the static helpers here to count attempts, stamp
 * the query time and apply the server's per-package verdicts. The attempt counter in
 * app_forbidden_config_pref links both sides: queryAllAppInfo refuses callTypes 0 and 4 once the
 * counter reaches 3.
 */
package app.forbidden;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.appforbidden.data.BackgroundAppListEntity;
import com.vivo.safecenter.datausagelimit.NetType;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.ScanUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.forbidden2.AppForbiddenNotificationUtils;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden2.AppForbiddenWhitelistUtils;
import app.forbidden2.WhiteAppCache;

import data.usage.NetUtil;

import dao.AppForbiddenDao;

import systemprops.SystemPropertiesCompat;

import vivo.util.VLog;

public final class AppForbiddenManager {
    private AppForbiddenDao backgroundAppStore;
    /**
     * Application context; QueryTask reads it directly.
     */
    Context context;
    /**
     * Built once and shared by every QueryTask.
     */
    final OkHttpClient httpClient;
    public static final Uri dataChangeUri = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/app_forbidden_control_data_change");
    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile AppForbiddenManager instance;
    public static final boolean preEnv = SystemPropertiesCompat.isSecureDebugEnabled();
    private ContentResolver resolver;
    /**
     * Chosen once by preEnv; in QueryTask the safecenter.appforbidden.url system property
     * overrides it.
     */
    final String whiteListUrl = preEnv ? "https://staging.service.example/secure/advert/white.do" : "https://service.example/secure/advert/white.do";

    /**
     * Counts an attempt only for callTypes 0 and 4: the stored count (0 when unset) plus 1, with
     * the last net query marked unsuccessful. QueryTask calls this before sending, and a reply
     * with retcode 0 or -1 resets the count. Example: a stored 2 becomes 3, after which
     * queryAllAppInfo drops callType 0 and 4 requests.
     */
    static void increaseRetryTimes(AppForbiddenManager appForbiddenManager, int callType) {
        if (callType == 0 || callType == 4) {
            Context context = appForbiddenManager.context;
            int retryTimes = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getInt("key_app_forbidden_retry_times", 0) + 1;
            VLog.d("SafeCenter_AppForbiddenManager", "increaseRetryTimes >> retry_time = " + retryTimes);
            AppForbiddenUtils.setRetryTimes(appForbiddenManager.context, retryTimes);
            AppForbiddenUtils.setNetQuerySuccess(appForbiddenManager.context, false);
        }
    }

    /**
     * commit writes synchronously; QueryTask skips this stamp for callType 3.
     */
    static void updateQueryTime(AppForbiddenManager appForbiddenManager) {
        VLog.d("SafeCenter_AppForbiddenManager", "updateQueryTime");
        SharedPreferences.Editor edit = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit.putLong("key_app_forbidden_last_update_time", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * The two counts are committed first (0 when absent), so they stay stored even if getJSONArray
     * then throws on a missing notifyResult; QueryTask catches that exception.
     */
    static void handleNotifyResult(AppForbiddenManager appForbiddenManager, JSONObject data) throws Exception {
        int notificationLimit = data.optInt("interfaceSendAdviceCount", 0);
        SharedPreferences.Editor limitEditor = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        limitEditor.putInt("key_app_forbidden_notification_limit", notificationLimit);
        limitEditor.commit();
        int notificationTimes = data.optInt("mostAdviceOneAppCount", 0);
        SharedPreferences.Editor timesEditor = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        timesEditor.putInt("key_app_forbidden_notification_times", notificationTimes);
        timesEditor.commit();
        JSONArray jsonArray = data.getJSONArray("notifyResult");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject entry = jsonArray.getJSONObject(i);
            String pkgName;
            if (entry != null) {
                try {
                    String rawPkgName = entry.getString("pkgName");
                    // Missing, empty or literal "null" names (trimmed, any case) become the empty
                    // string, which is still passed to the store; a name like " a.b " becomes
                    // "a.b".
                    if (TextUtils.isEmpty(rawPkgName) || "null".equalsIgnoreCase(rawPkgName.trim())) {
                        pkgName = "";
                    } else {
                        pkgName = rawPkgName.trim();
                    }
                } catch (Exception unused) {
                    pkgName = "";
                }
            } else {
                pkgName = "";
            }
            // A missing or non-integer code stays -1 and, like any code other than 0 or 1, changes
            // nothing.
            int code = -1;
            if (entry != null) {
                try {
                    code = entry.getInt("code");
                } catch (JSONException unused2) {
                }
            }
            // Code 1 goes to updateOrInsertBackgroundApp.
            if (code == 1) {
                appForbiddenManager.backgroundAppStore.updateOrInsertBackgroundApp(pkgName);
            } else if (code == 0) {
                appForbiddenManager.backgroundAppStore.queryBackgroundRecordTimesByApp(pkgName);
                appForbiddenManager.backgroundAppStore.deleteBackgroundRecordsByPkg(pkgName);
                if (appForbiddenManager.backgroundAppStore.queryForbiddenControlByPkgName(pkgName) != null) {
                    appForbiddenManager.backgroundAppStore.deleteForbiddenControlApp(pkgName);
                }
                BackgroundAppListEntity backgroundAppListEntity = appForbiddenManager.backgroundAppStore.queryBackgroundAppListByPkgName(pkgName);
                if (backgroundAppListEntity != null) {
                    // notification ids are the list entry id shifted by a fixed offset
                    int notify_id = (int) (backgroundAppListEntity.id + 220719L);
                    VLog.i("SafeCenter_AppForbiddenManager", "notify Notification  notify_id=" + notify_id + ", pkgName = " + pkgName);
                    AppForbiddenNotificationUtils.cancelNotification(notify_id);
                }
                appForbiddenManager.backgroundAppStore.deleteBackgroundAppList(pkgName);
            }
        }
    }

    private AppForbiddenManager(Context callerContext) {
        this.context = callerContext.getApplicationContext();
        this.resolver = this.context.getContentResolver();
        this.backgroundAppStore = AppForbiddenDao.getInstance(this.context);
        // The interceptor and three 5000 ms settings are fixed here; the client is never rebuilt
        // afterwards.
        OkHttpClient.Builder disableConnectionPool = new OkHttpClient().q().a(SafeCenterApp.getHttpInterceptor());
        disableConnectionPool.g();
        this.httpClient = disableConnectionPool.d(5000, TimeUnit.MILLISECONDS).h(5000, TimeUnit.MILLISECONDS).f(5000, TimeUnit.MILLISECONDS).c();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static AppForbiddenManager getInstance(Context callerContext) {
        if (instance == null) {
            synchronized (AppForbiddenManager.class) {
                if (instance == null) {
                    instance = new AppForbiddenManager(callerContext);
                }
            }
        }
        return instance;
    }

    @SuppressLint({"ObsoleteSdkInt", "WrongConstant"})
    public final void notifyForbiddenDataChange() {
        Uri uri = dataChangeUri;
        VLog.d("SafeCenter_AppForbiddenManager", "notifyForbiddenDataChange uri = " + uri.toString());
        this.resolver.notifyChange(uri, null, 32768);
    }

    /**
     * Queues a full scan (queryType 0). Without a network it returns silently; callType 0 also
     * needs WIFI, while other callTypes, including the 2 that QueryTask passes, need only a
     * connection.
     */
    public final void queryAllAppInfo(int callType) {
        if (NetUtil.isConnected(this.context)) {
            VLog.d("SafeCenter_AppForbiddenManager", "queryAllAppInfo callType=" + callType);
            if (callType == 0 || callType == 4) {
                Context appContext = this.context;
                // Three counted attempts without a retcode 0 or -1 reply leave 3 here, so the
                // request is dropped before anything is queued.
                if (appContext.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getInt("key_app_forbidden_retry_times", 0) >= 3) {
                    String message = "request today has been limited";
                    VLog.d("SafeCenter_AppForbiddenManager", message);
                    return;
                }
            }
            if (callType != 0 || NetUtil.getNetType(this.context) == NetType.WIFI) {
                BackgroundExecutor.getInstance().execute(new QueryTask(this, 0, "", callType));
            } else {
                String message = "wifi change but not wifi";
                VLog.d("SafeCenter_AppForbiddenManager", message);
            }
        }
    }

    @SuppressLint({"PackageManagerGetSignatures", "SecDev_Quality_DR_28"})
    public final void queryOneAppInfo(String packageName) {
        if (!AppForbiddenUtils.isSupportAppForbidden(this.context)) {
            String message = "queryOneAppInfo not SupportAppForbidden";
            VLog.d("SafeCenter_AppForbiddenManager", message);
        } else if (NetUtil.isConnected(this.context)) {
            VLog.d("SafeCenter_AppForbiddenManager", "queryOneAppInfo");
            try {
                int appFlags = this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).applicationInfo.flags;
                if ((appFlags & 1) == 0 && (appFlags & 128) == 0 && !ScanUtil.isExcludedApp(this.context.getPackageManager(), packageName) && !AppForbiddenWhitelistUtils.isWhitelisted(this.context, packageName) && !AppForbiddenWhitelistUtils.isExemptApp(this.context, packageName) && !WhiteAppCache.getInstance(this.context).getWhiteApps().containsKey(packageName)) {
                    BackgroundExecutor.getInstance().execute(new QueryTask(this, 1, packageName, 3));
                }
            } catch (PackageManager.NameNotFoundException unused) {
                String message = "queryOneAppInfo Exception";
                VLog.e("SafeCenter_AppForbiddenManager", message);
            }
        } else {
            String message = "queryOneAppInfo no net";
            VLog.d("SafeCenter_AppForbiddenManager", message);
        }
    }
}
