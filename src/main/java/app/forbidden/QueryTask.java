/*
 * Runs one lookup on the background executor. It first builds the packages to ask about: for
 * queryType 0, each row of AppForbiddenUtils.START_BG_ACTIVITY_URI whose package passes the
 * whitelist, exclusion, exemption and white-cache checks; for queryType 1, the single given
 * package, each paired with its upper-case MD5 certificate digest. It then posts them as JSON,
 * after letting the manager count the attempt and stamp the query time for the callTypes that need
 * it, and maps the reply's retcode onto the app_forbidden_config_pref switches and
 * AppForbiddenManager.handleNotifyResult. Failures are reported through ExceptionEventBuilder
 * under subtype 10095_6, with a reason for each kind of failure.
 */
package app.forbidden;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.ResponseBody;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.appforbidden.data.AppForbiddenInfoEntity;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.SafeCenterUtils;

import app.fault.events.ExceptionEventBuilder;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden2.AppForbiddenWhitelistUtils;
import app.forbidden2.WhiteAppCache;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

final class QueryTask implements Runnable {

    /**
     * queryType 0 scans all rows and leaves packageName unused, while 1 queries packageName alone;
     * callType only steers attempt counting, time stamping, the reply's counter reset and some
     * failure reports.
     */
    QueryTask(AppForbiddenManager appForbiddenManager, int type, String packageName, int callType) {
        this.manager = appForbiddenManager;
        this.queryType = type;
        this.packageName = packageName;
        this.callType = callType;
    }

    @Override
    public final void run() {
        String rowPackageName;
        String deviceModel = SafeCenterApp.getDeviceModel();
        VLog.d("SafeCenter_AppForbiddenManager", "model=" + deviceModel);
        // Stays empty for a queryType other than 0 or 1, so run ends at the size check.
        List<AppForbiddenInfoEntity> infoEntities = new ArrayList<>();
        int queryType = this.queryType;
        AppForbiddenManager appForbiddenManager = this.manager;
        if (queryType == 0) {
            Context mContext = appForbiddenManager.context;
            SafeCenterLog.logDebug("SafeCenter_AppForbiddenUtils", "getBackgroundList");
            List<AppForbiddenInfoEntity> backGroundList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Six columns are projected, but only pkgname is read.
                cursor = mContext.getContentResolver().query(AppForbiddenUtils.START_BG_ACTIVITY_URI,
                        new String[]{"_id", "pkgname", "pkguid", "setbyuser", "currentstate", "hasnotified"},
                        null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex("pkgname");
                        // Without a pkgname column the name is the empty string, which still goes
                        // through the checks below and may be sent.
                        if (columnIndex == -1) {
                            rowPackageName = "";
                        } else {
                            rowPackageName = cursor.getString(columnIndex);
                        }
                        // The digest is computed only for packages that pass all four checks.
                        if (!AppForbiddenWhitelistUtils.isWhitelisted(mContext, rowPackageName)
                                && !ScanUtil.isExcludedApp(mContext.getPackageManager(), rowPackageName)
                                && !AppForbiddenWhitelistUtils.isExemptApp(mContext, rowPackageName)) {
                            if (!WhiteAppCache.getInstance(mContext).getWhiteApps().containsKey(rowPackageName)) {
                                AppForbiddenInfoEntity appInfo = new AppForbiddenInfoEntity();
                                SafeCenterLog.logDebug("SafeCenter_AppForbiddenUtils",
                                        "needScanPackages packageName = " + rowPackageName);
                                appInfo.packageName = rowPackageName;
                                // Upper-cased, so a digest like "ab12" is sent as "AB12".
                                appInfo.certMd5 = AppForbiddenWhitelistUtils.getCertDigest(mContext,
                                        rowPackageName, "MD5").toUpperCase(Locale.getDefault());
                                backGroundList.add(appInfo);
                            }
                        }
                    }
                }
                // The cursor is closed on each exit: a normal end, a caught Exception, or a
                // rethrown Throwable.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                VLog.e("SafeCenter_AppForbiddenUtils", e.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            infoEntities = backGroundList;
        } else if (queryType == 1) {
            // The package is not filtered here; queryOneAppInfo checks it before creating this
            // task.
            AppForbiddenInfoEntity appInfo = new AppForbiddenInfoEntity();
            appInfo.packageName = this.packageName;
            appInfo.certMd5 = AppForbiddenWhitelistUtils.getCertDigest(appForbiddenManager.context,
                    this.packageName, "MD5").toUpperCase(Locale.getDefault());
            infoEntities.add(appInfo);
        }
        // This return comes before increaseRetryTimes and updateQueryTime, so an empty scan costs
        // no attempt.
        if (infoEntities.size() == 0) {
            return;
        }
        AppForbiddenManager appForbiddenManager2 = this.manager;
        // Payload shape:
        // {"productName":model,"funcNotification":true,"secureAdverList":[{"pkgName":...,"signMd5":...}]},
        // with one array element per entity in list order, e.g. two apps fill indices 0 and 1.
        JSONObject postData = new JSONObject();
        JSONArray appArray = new JSONArray();
        try {
            String productName = deviceModel;
            postData.put("productName", productName);
            postData.put("funcNotification", true);
            for (int i = 0; i < infoEntities.size(); i++) {
                AppForbiddenInfoEntity entity = infoEntities.get(i);
                JSONObject json = new JSONObject();
                String packageName = entity.packageName;
                json.put("pkgName", packageName);
                String checkSum = entity.certMd5;
                json.put("signMd5", checkSum);
                appArray.put(i, json);
            }
            postData.put("secureAdverList", appArray);
        } catch (JSONException e2) {
            VLog.e("SafeCenter_AppForbiddenManager", "productQueryParams:" + e2.toString());
        }
        String queryParams = postData.toString();
        VLog.d("SafeCenter_AppForbiddenManager", "queryParams=" + queryParams);
        RequestBody body = RequestBody.create(MediaType.c("application/json"), queryParams);
        Request.Builder builder = new Request.Builder();
        builder.a("Content-Type", "application/json");
        builder.method("POST", body);
        // The system property, when set, replaces whiteListUrl for this request.
        builder.g(System.getProperty("safecenter.appforbidden.url", appForbiddenManager2.whiteListUrl));
        Request request = builder.b();
        int requestCallType = this.callType;
        // The counter and time change before the request, so they move even when sending throws;
        // updateQueryTime runs for callTypes 0, 1, 2, 4 and 5, but not 3.
        AppForbiddenManager.increaseRetryTimes(appForbiddenManager2, requestCallType);
        if (requestCallType == 0 || requestCallType == 4 || requestCallType == 2 || requestCallType == 1 || requestCallType == 5) {
            AppForbiddenManager.updateQueryTime(appForbiddenManager2);
        }
        try {
            // Any exception from here on, including a JSONException from parsing the body or from
            // handleNotifyResult, ends in the catch at the bottom.
            Response response = appForbiddenManager2.httpClient.u(request, new EmptyCallback()).r();
            VLog.d("SafeCenter_AppForbiddenManager", "response=" + response.toString());
            // When response.n() is false, the last lines of this try report reason 10095_6_2.
            if (response.n()) {
                ResponseBody responseBody = response.d();
                if (responseBody != null) {
                    String bodyString = responseBody.n();
                    VLog.d("SafeCenter_AppForbiddenManager", "queryByNet result:" + bodyString);
                    VLog.d("SafeCenter_AppForbiddenManager", "queryType=" + queryType + " callType=" + requestCallType);
                    // An empty body reports reason 10095_6_2 with the callType as data; the
                    // attempt count stays raised.
                    if (TextUtils.isEmpty(bodyString)) {
                        VLog.e("SafeCenter_AppForbiddenManager", "bodyString response is null");
                        ExceptionEventBuilder eventBuilder = SafeCenterUtils.newReport(5, 1);
                        eventBuilder.setSubType("10095_6");
                        eventBuilder.setReason("10095_6_2");
                        eventBuilder.setData(1, String.valueOf(requestCallType));
                        eventBuilder.submit();
                        return;
                    }
                    // A body that is not a JSON object throws JSONException here, which the catch
                    // below handles.
                    JSONObject reply = new JSONObject(bodyString);
                    // a missing or non-numeric retcode is handled like -1
                    int retcode = -1;
                    try {
                        retcode = reply.getInt("retcode");
                    } catch (JSONException e3) {
                    }
                    VLog.d("SafeCenter_AppForbiddenManager", "retcode=" + retcode);
                    // retcode 0 sets the switch to true and stores the server's version and
                    // notification data.
                    if (retcode == 0) {
                        // The switch is read before it is set to true below, so only a single-app
                        // reply that flips it from false starts a full scan with callType 2, which
                        // queryAllAppInfo queues as a separate task if connected.
                        if (queryType == 1) {
                            Context ctx = appForbiddenManager2.context;
                            if (!ctx.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getBoolean("key_app_forbidden_switch", false)) {
                                VLog.d("SafeCenter_AppForbiddenManager", "switchStatus change");
                                appForbiddenManager2.queryAllAppInfo(2);
                            }
                        }
                        Context context_ = appForbiddenManager2.context;
                        SharedPreferences.Editor switchEditor = context_.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
                        switchEditor.putBoolean("key_app_forbidden_switch", true);
                        switchEditor.commit();
                        // The reset applies only to callTypes 0, 4 and 5; a reply with retcode 0
                        // or -1 is what clears the limit that queryAllAppInfo enforces.
                        if (requestCallType == 0 || requestCallType == 4 || requestCallType == 5) {
                            AppForbiddenUtils.setRetryTimes(appForbiddenManager2.context, 0);
                            AppForbiddenUtils.setNetQuerySuccess(appForbiddenManager2.context, true);
                        }
                        // optJSONObject gives null when data is missing or not an object, and that
                        // case only logs.
                        JSONObject dataObj = reply.optJSONObject("data");
                        if (dataObj != null) {
                            // A missing version is stored as -1, replacing any earlier value.
                            int version = -1;
                            try {
                                version = dataObj.getInt("version");
                            } catch (JSONException e4) {
                            }
                            VLog.d("SafeCenter_AppForbiddenManager", "version=" + version);
                            int netVersion = version;
                            SharedPreferences.Editor versionEditor = appForbiddenManager2.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
                            versionEditor.putInt("key_app_forbidden_net_version", netVersion);
                            versionEditor.commit();
                            // True only when notifyResult is present and not JSON null, and
                            // handleNotifyResult runs only then.
                            boolean notifySwitch = !dataObj.isNull("notifyResult");
                            VLog.d("SafeCenter_AppForbiddenManager", "notifySwitch=" + notifySwitch);
                            SharedPreferences.Editor notificationEditor = appForbiddenManager2.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
                            notificationEditor.putBoolean("key_app_forbidden_notification_switch", notifySwitch);
                            notificationEditor.commit();
                            if (notifySwitch) {
                                AppForbiddenManager.handleNotifyResult(appForbiddenManager2, dataObj);
                                return;
                            }
                            return;
                        }
                        VLog.e("SafeCenter_AppForbiddenManager", "data is null");
                        return;
                    } else if (retcode == -1) {
                        Context context_ = appForbiddenManager2.context;
                        SharedPreferences.Editor switchEditor = context_.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
                        switchEditor.putBoolean("key_app_forbidden_switch", false);
                        switchEditor.commit();
                        if (requestCallType == 0 || requestCallType == 4 || requestCallType == 5) {
                            AppForbiddenUtils.setRetryTimes(appForbiddenManager2.context, 0);
                            AppForbiddenUtils.setNetQuerySuccess(appForbiddenManager2.context, true);
                        }
                        // isNull is true for a missing or JSON-null data; getJSONObject throws if
                        // data is present but not an object.
                        boolean notifySwitch = !reply.isNull("data");
                        VLog.d("SafeCenter_AppForbiddenManager", "notifySwitch=" + notifySwitch);
                        SharedPreferences.Editor notificationEditor = appForbiddenManager2.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
                        notificationEditor.putBoolean("key_app_forbidden_notification_switch", notifySwitch);
                        notificationEditor.commit();
                        if (notifySwitch) {
                            JSONObject dataObj = reply.getJSONObject("data");
                            // A data object without notifyResult leaves the store untouched.
                            if (!dataObj.isNull("notifyResult")) {
                                AppForbiddenManager.handleNotifyResult(appForbiddenManager2, dataObj);
                                return;
                            }
                            return;
                        }
                        return;
                    } else if (retcode == 10000) {
                        VLog.e("SafeCenter_AppForbiddenManager", "retcode is RESPONSE_FAIL");
                        return;
                    } else {
                        VLog.e("SafeCenter_AppForbiddenManager", "retcode is error");
                        ExceptionEventBuilder eventBuilder = SafeCenterUtils.newReport(5, 1);
                        eventBuilder.setSubType("10095_6");
                        eventBuilder.setReason("10095_6_1");
                        eventBuilder.setData(1, String.valueOf(requestCallType));
                        eventBuilder.submit();
                        return;
                    }
                }
                // Reached when responseBody is null; it is reported like an empty body.
                VLog.e("SafeCenter_AppForbiddenManager", "queryByNet response is null");
                ExceptionEventBuilder eventBuilder = SafeCenterUtils.newReport(5, 1);
                eventBuilder.setSubType("10095_6");
                eventBuilder.setReason("10095_6_2");
                eventBuilder.setData(1, String.valueOf(requestCallType));
                eventBuilder.submit();
                return;
            }
            // Reached when response.n() is false.
            VLog.e("SafeCenter_AppForbiddenManager", "response is not successful");
            ExceptionEventBuilder eventBuilder = SafeCenterUtils.newReport(5, 1);
            eventBuilder.setSubType("10095_6");
            eventBuilder.setReason("10095_6_2");
            eventBuilder.setData(1, String.valueOf(requestCallType));
            eventBuilder.submit();
        } catch (Exception e5) {
            VLog.e("SafeCenter_AppForbiddenManager", "queryByNet Exception: ", e5);
            if (requestCallType != 0 && requestCallType != 4) {
                return;
            }
            if (appForbiddenManager2.context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getInt("key_app_forbidden_retry_times", 0) >= 3) {
                // Order matters: SocketTimeoutException and UnknownHostException are subclasses of
                // IOException, so they are tested before the IOException branch; these reports
                // carry no callType data.
                if (e5 instanceof SocketTimeoutException) {
                    ExceptionEventBuilder reportSocketTimeout = SafeCenterUtils.newReport(5, 1);
                    reportSocketTimeout.setSubType("10095_6");
                    reportSocketTimeout.setReason("10095_6_3");
                    reportSocketTimeout.submit();
                } else if (e5 instanceof UnknownHostException) {
                    ExceptionEventBuilder reportUnknownHost = SafeCenterUtils.newReport(5, 1);
                    reportUnknownHost.setSubType("10095_6");
                    reportUnknownHost.setReason("10095_6_4");
                    reportUnknownHost.submit();
                } else if (e5 instanceof IOException) {
                    ExceptionEventBuilder rePortIoException = SafeCenterUtils.newReport(5, 1);
                    rePortIoException.setSubType("10095_6");
                    rePortIoException.setReason("10095_6_5");
                    rePortIoException.submit();
                } else {
                    ExceptionEventBuilder reportOtherException = SafeCenterUtils.newReport(5, 1);
                    reportOtherException.setSubType("10095_6");
                    reportOtherException.setReason("10095_6_6");
                    reportOtherException.submit();
                }
            }
        }
    }

    /**
     * Owner whose context, client and static helpers the run uses.
     */
    final AppForbiddenManager manager;
    /**
     * 0 for a full scan and 1 for packageName alone; any other value sends nothing.
     */
    final int queryType;
    /**
     * Only read when queryType is 1.
     */
    final String packageName;
    /**
     * Chooses attempt counting, query-time stamping, the reply's counter reset and exception
     * reporting; it is also attached to some failure reports.
     */
    final int callType;
}
