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

/**
 * Process-wide singleton. It owns the HTTP client and the background-app store, and schedules
 * QueryTask runs.
 */
public final class AppForbiddenManager {
    private AppForbiddenDao backgroundAppStore;
    Context context;
    final OkHttpClient httpClient;
    public static final Uri dataChangeUri = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/app_forbidden_control_data_change");
    private static volatile AppForbiddenManager instance;
    public static final boolean preEnv = SystemPropertiesCompat.isSecureDebugEnabled();
    private ContentResolver resolver;
    /**
     * The endpoint is fixed per instance from preEnv, which is read once when the class loads.
     */
    final String whiteListUrl = preEnv ? "https://staging.service.example/secure/advert/white.do" : "https://service.example/secure/advert/white.do";

    /**
     * Only callTypes 0 and 4 are counted. Each counted attempt also clears the success flag until
     * a retcode 0 or -1 reply resets both. Example: a stored count of 2 becomes 3, and
     * queryAllAppInfo then refuses further callType 0 or 4 queries.
     */
    static void increaseRetryTimes(AppForbiddenManager appForbiddenManager, int i) {
        if (i == 0 || i == 4) {
            Context context = appForbiddenManager.context;
            int i2 = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getInt("key_app_forbidden_retry_times", 0) + 1;
            VLog.d("SafeCenter_AppForbiddenManager", "increaseRetryTimes >> retry_time = " + i2);
            AppForbiddenUtils.setRetryTimes(appForbiddenManager.context, i2);
            AppForbiddenUtils.setNetQuerySuccess(appForbiddenManager.context, false);
        }
    }

    static void updateQueryTime(AppForbiddenManager appForbiddenManager) {
        VLog.d("SafeCenter_AppForbiddenManager", "updateQueryTime");
        SharedPreferences.Editor edit = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit.putLong("key_app_forbidden_last_update_time", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * A missing interfaceSendAdviceCount or mostAdviceOneAppCount is stored as 0. In notifyResult,
     * entry code 1 inserts or updates the package, and code 0 removes its records, control entry,
     * notification and list entry. Other codes, including a missing code read as -1, are ignored.
     * The method throws if notifyResult is not an array.
     */
    static void handleNotifyResult(AppForbiddenManager appForbiddenManager, JSONObject jSONObject) throws Exception {
        int optInt2 = jSONObject.optInt("interfaceSendAdviceCount", 0);
        SharedPreferences.Editor edit = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit.putInt("key_app_forbidden_notification_limit", optInt2);
        edit.commit();
        int i = jSONObject.optInt("mostAdviceOneAppCount", 0);
        SharedPreferences.Editor edit2 = appForbiddenManager.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit2.putInt("key_app_forbidden_notification_times", i);
        edit2.commit();
        JSONArray jsonArray = jSONObject.getJSONArray("notifyResult");
        int len = jsonArray.length();
        for (int i2 = 0; i2 < len; i2++) {
            JSONObject jSONObject2 = jsonArray.getJSONObject(i2);
            String string;
            if (jSONObject2 != null) {
                try {
                    String str = jSONObject2.getString("pkgName");
                    // A blank pkgName or the literal "null" is handled as the empty string, as is
                    // a missing entry or a missing name.
                    if (TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim())) {
                        string = "";
                    } else {
                        string = str.trim();
                    }
                } catch (Exception unused) {
                    string = "";
                }
            } else {
                string = "";
            }
            int optInt = -1;
            if (jSONObject2 != null) {
                try {
                    optInt = jSONObject2.getInt("code");
                } catch (JSONException unused2) {
                }
            }
            if (optInt == 1) {
                appForbiddenManager.backgroundAppStore.updateOrInsertBackgroundApp(string);
            } else if (optInt == 0) {
                appForbiddenManager.backgroundAppStore.queryBackgroundRecordTimesByApp(string);
                appForbiddenManager.backgroundAppStore.deleteBackgroundRecordsByPkg(string);
                if (appForbiddenManager.backgroundAppStore.queryForbiddenControlByPkgName(string) != null) {
                    appForbiddenManager.backgroundAppStore.deleteForbiddenControlApp(string);
                }
                // The list entry is read before deleteBackgroundAppList, because the notification
                // id is derived from its id.
                BackgroundAppListEntity backgroundAppListEntity = appForbiddenManager.backgroundAppStore.queryBackgroundAppListByPkgName(string);
                if (backgroundAppListEntity != null) {
                    // notification ids are the list entry id shifted by a fixed offset
                    int notify_id = (int) (backgroundAppListEntity.id + 220719L);
                    VLog.i("SafeCenter_AppForbiddenManager", "notify Notification  notify_id=" + notify_id + ", pkgName = " + string);
                    AppForbiddenNotificationUtils.cancelNotification(notify_id);
                }
                appForbiddenManager.backgroundAppStore.deleteBackgroundAppList(string);
            }
        }
    }

    private AppForbiddenManager(Context context2) {
        // Only the application context is kept, not the context passed in.
        this.context = context2.getApplicationContext();
        this.resolver = this.context.getContentResolver();
        this.backgroundAppStore = AppForbiddenDao.getInstance(this.context);
        OkHttpClient.Builder disableConnectionPool = new OkHttpClient().q().a(SafeCenterApp.getHttpInterceptor());
        disableConnectionPool.g();
        // The three timeouts built here are each 5000 ms.
        this.httpClient = disableConnectionPool.d(5000, TimeUnit.MILLISECONDS).h(5000, TimeUnit.MILLISECONDS).f(5000, TimeUnit.MILLISECONDS).c();
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance. The context
     * passed on later calls is ignored.
     */
    public static AppForbiddenManager getInstance(Context context2) {
        if (instance == null) {
            synchronized (AppForbiddenManager.class) {
                if (instance == null) {
                    instance = new AppForbiddenManager(context2);
                }
            }
        }
        return instance;
    }

    @SuppressLint({"ObsoleteSdkInt", "WrongConstant"})
    public final void notifyForbiddenDataChange() {
        Uri uri = dataChangeUri;
        VLog.d("SafeCenter_AppForbiddenManager", "notifyForbiddenDataChange uri = " + uri.toString());
        // Observers of dataChangeUri are notified with flags 32768 and no observer to skip.
        this.resolver.notifyChange(uri, null, 32768);
    }

    /**
     * Always runs a full query (queryType 0) and does nothing while offline. CallTypes 0 and 4 are
     * refused once the retry count reaches 3, and callType 0 also requires Wi-Fi.
     */
    public final void queryAllAppInfo(int i) {
        if (NetUtil.isConnected(this.context)) {
            VLog.d("SafeCenter_AppForbiddenManager", "queryAllAppInfo callType=" + i);
            if (i == 0 || i == 4) {
                Context context2 = this.context;
                if (context2.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getInt("key_app_forbidden_retry_times", 0) >= 3) {
                    String str = "request today has been limited";
                    VLog.d("SafeCenter_AppForbiddenManager", str);
                    return;
                }
            }
            if (i != 0 || NetUtil.getNetType(this.context) == NetType.WIFI) {
                BackgroundExecutor.getInstance().execute(new QueryTask(this, 0, "", i));
            } else {
                String str2 = "wifi change but not wifi";
                VLog.d("SafeCenter_AppForbiddenManager", str2);
            }
        }
    }

    @SuppressLint({"PackageManagerGetSignatures", "SecDev_Quality_DR_28"})
    public final void queryOneAppInfo(String str) {
        if (!AppForbiddenUtils.isSupportAppForbidden(this.context)) {
            String str2 = "queryOneAppInfo not SupportAppForbidden";
            VLog.d("SafeCenter_AppForbiddenManager", str2);
        } else if (NetUtil.isConnected(this.context)) {
            VLog.d("SafeCenter_AppForbiddenManager", "queryOneAppInfo");
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES. An uninstalled package throws
                // NameNotFoundException, which is only logged.
                int i = this.context.getPackageManager().getPackageInfo(str, PackageManager.GET_SIGNATURES).applicationInfo.flags;
                // Flag bits 1 and 128 are ApplicationInfo.FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP,
                // so system apps are never queried.
                if ((i & 1) == 0 && (i & 128) == 0 && !ScanUtil.isExcludedApp(this.context.getPackageManager(), str) && !AppForbiddenWhitelistUtils.isWhitelisted(this.context, str) && !AppForbiddenWhitelistUtils.isExemptApp(this.context, str) && !WhiteAppCache.getInstance(this.context).getWhiteApps().containsKey(str)) {
                    BackgroundExecutor.getInstance().execute(new QueryTask(this, 1, str, 3));
                }
            } catch (PackageManager.NameNotFoundException unused) {
                String str3 = "queryOneAppInfo Exception";
                VLog.e("SafeCenter_AppForbiddenManager", str3);
            }
        } else {
            String str4 = "queryOneAppInfo no net";
            VLog.d("SafeCenter_AppForbiddenManager", str4);
        }
    }
}
