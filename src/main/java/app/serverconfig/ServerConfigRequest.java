/*
 * Fetches three server configuration sections, BC1010, BC1012 and BC1013, with one POST and
 * applies them. requestServerConfig reads the device uid and each section's stored version from
 * config.policy, builds a JSON body from the codes, versions and device parameters, and sends it
 * at once or, between 02:00 and 05:00, after a random delay. ServerConfigCallback hands the reply
 * to parseResponse, which checks the return code and passes the data object to applyServerConfig.
 * That splits the object into three sections; each one updates config, pushes the values into an
 * in-memory holder and saves them with a new version in config.policy.
 */
package app.serverconfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import com.vivo.network.okhttp3.t_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.y_2;

import app.domaincache.AlternateDomainCache;

import httpdns.HostDnsConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络对接相关类型 BC1010、BC1012、BC1013 的请求，通过此静态类处理。
 */
public final class ServerConfigRequest {

    /**
     * 设备唯一标识。
     */
    private static String deviceUid = "";

    /**
     * 请求客户端
     */
    private static u_2 httpClient;

    /**
     * 用于延迟发送请求的 Handler
     */
    private static Handler handler;

    /**
     * 解析服务器返回的配置信息。
     *
     * @param config   服务器下发的数据，更新至此对象。
     * @param response 服务器返回的内容。
     */
    public static void parseResponse(HostDnsConfig config, String response) {
        // Only a reply whose return code is 0 and whose "data" is a JSON object reaches
        // applyServerConfig. A non-zero code and a missing data object log the same message, and
        // both leave config and the stored versions untouched.
        try {
            JSONObject responseJson = new JSONObject(response);
            if (DeviceUtils.parseRetCode(responseJson) == 0) {
                JSONObject dataJson;
                try {
                    if (!TextUtils.isEmpty("data") && !responseJson.isNull("data")) {
                        dataJson = responseJson.getJSONObject("data");
                    } else {
                        dataJson = null;
                    }
                } catch (JSONException e) {
                    // A "data" value that is not an object is treated like a missing one.
                    dataJson = null;
                }
                if (dataJson != null) {
                    applyServerConfig(config, dataJson);
                } else {
                    DeviceUtils.logInfoNetwork("ServerConfigRequest", "server config data is null");
                }
            } else {
                DeviceUtils.logInfoNetwork("ServerConfigRequest", "server config data is null");
            }
        } catch (JSONException e) {
            // Malformed reply text ends here with nothing applied, so the next request sends the
            // same versions again.
            e.printStackTrace();
        }
    }

    /**
     * 构建并发送配置信息请求。
     *
     * @param config  服务器下发的数据，更新至此对象。
     * @param context 用于构建请求参数与延迟发送
     */
    public static void requestServerConfig(HostDnsConfig config, Context context) {
        // The uid must be read before buildCommonParams runs below, because that method puts the
        // static deviceUid into the body.
        deviceUid = config.policy.getString("uid", "");
        ArrayList<String> codes = new ArrayList<>();
        codes.add("BC1010");
        codes.add("BC1012");
        codes.add("BC1013");
        ArrayList<String> dataVersions = new ArrayList<>();
        for (String code : codes) {
            // A section with no stored version sends "-1", so a first request carries dataVersion
            // "-1,-1,-1". If the first two sections later stored versions 5 and 3, the next
            // request sends "5,3,-1".
            dataVersions.add(config.policy.getString(getVersionKey(code), "-1"));
        }
        final JSONObject requestBody = new JSONObject();
        try {
            // code values
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < codes.size(); i++) {
                strBuilder.append(codes.get(i));
                if (i < codes.size() - 1) {
                    strBuilder.append(",");
                }
            }
            requestBody.put("code", strBuilder.toString());

            // dataVersion values
            StringBuilder dataVersionStrBuilder = new StringBuilder();
            for (int i = 0; i < dataVersions.size(); i++) {
                dataVersionStrBuilder.append(dataVersions.get(i));
                if (i < dataVersions.size() - 1) {
                    dataVersionStrBuilder.append(",");
                }
            }
            requestBody.put("dataVersion", dataVersionStrBuilder.toString());
            // Adds each device parameter as a top-level string field of the body; entries with a
            // null key or value are skipped.
            for (Map.Entry<String, String> entry : buildCommonParams(context).entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                requestBody.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // A failure here is only logged, and the partly filled body is still sent below.
            DeviceUtils.logErrorThrowable("ServerConfigRequest", e);
        }
        // 凌晨 2 点至 5 点之间，请求随机延迟最多一小时发送
        boolean isLongTimeWindow = false;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date now = null;
        Date beginTime = null;
        Date endTime = null;
        try {
            // Formatting and reparsing with "HH:mm" drops the date, so now, beginTime and endTime
            // fall on one day and compare by time of day only.
            now = df.parse(df.format(new Date()));
            beginTime = df.parse("02:00");
            endTime = df.parse("05:00");
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        Calendar date = Calendar.getInstance();
        date.setTime(now);
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        // Both bounds are strict: 03:10 falls in the window, while a request at exactly 02:00 or
        // 05:00 is sent at once.
        if (date.after(begin) && date.before(end)) {
            isLongTimeWindow = true;
        }
        if (isLongTimeWindow) {
            // The delay is uniform over 0 to 3,599,999 ms, so a request made at 04:50 can go out
            // as late as about 05:50.
            int delayMillis = new Random().nextInt(3600000);
            if (handler == null) {
                // Created once and kept. Because it posts to the main looper, the delayed
                // sendRequest runs on the main thread.
                handler = new Handler(context.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    sendRequest(config, requestBody);
                }
            }, (long) delayMillis);
            // Returns so that the request is not also sent immediately.
            return;
        }
        sendRequest(config, requestBody);
    }

    private static void sendRequest(HostDnsConfig config, JSONObject requestBody) {
        String url = "https://config-server.example/v1/multiget.do";
        // A test points the request at a local server, e.g. -Dsafecenter.serverconfig.url=http://127.0.0.1:8080/v1/multiget.do
        url = System.getProperty("safecenter.serverconfig.url", url);
        // A property set to an empty value also ends here, and nothing is sent.
        if (TextUtils.isEmpty(url) || requestBody == null) {
            DeviceUtils.logInfoNetwork("ServerConfigRequest", "sendServerRequest null operation config request url!");
            return;
        }
        if (httpClient == null) {
            // Created on the first send and reused by every later send.
            httpClient = new u_2();
        }
        y_2 requestBodyNew = y_2.c(t_2.b("application/json; charset=utf-8"), requestBody.toString());
        try {
            w_2.a_2 builder = new w_2.a_2();
            builder.g(url);
            builder.d("POST", requestBodyNew);
            // A ServerConfigCallback built around config is handed to f(...). An exception thrown
            // while building or issuing the call is only logged, and nothing is retried.
            httpClient.s(builder.b()).f(new ServerConfigCallback(config));
        } catch (Exception e) {
            DeviceUtils.logDebugNetwork("ServerConfigRequest", e.toString());
        }
    }

    /**
     * @param config 服务器下发的数据，更新至本地。
     * @param json   服务器返回的配置信息。
     */
    private static synchronized void applyServerConfig(HostDnsConfig config, JSONObject json) {
        // All three sections are required: if any of BC1010, BC1012 or BC1013 is absent or is not
        // an object, getJSONObject throws before any section is applied. They are then applied in
        // this order. Each apply method is static synchronized on this class, so concurrent
        // replies are applied one at a time.
        try {
            JSONObject dnsJson = json.getJSONObject("BC1010");
            JSONObject quickAppJson = json.getJSONObject("BC1012");
            JSONObject whiteListJson = json.getJSONObject("BC1013");
            applyHttpDnsConfig(config, dnsJson);
            applyQuickAppConfig(config, quickAppJson);
            applyHeaderWhiteListConfig(config, whiteListJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络对接相关 HTTP DNS 配置信息，保存至本地。
     *
     * @param dnsJson 对应的 JSON
     */
    private static synchronized void applyHttpDnsConfig(HostDnsConfig config, JSONObject dnsJson) {
        try {
            // The stored version of a section advances only when its return code is 0,
            // dataVersionStr is non-null and the data array is non-null. Otherwise the old version
            // is sent again next time.
            if (DeviceUtils.parseRetCode(dnsJson) == 0) {
                JSONArray dataArray = DeviceUtils.getDataArray(dnsJson);
                String dataVersionStr = DeviceUtils.getJsonString("dataVersion", dnsJson);
                if (dataVersionStr != null) {
                    if (dataArray != null) {
                        // An empty data array stores only the new version and keeps the previous
                        // DNS settings.
                        if (dataArray.length() > 0) {
                            // Only the first element is read. A required key that is missing makes
                            // getInt or getString throw JSONException. That skips every later
                            // step, including the version write, and config keeps only the fields
                            // already copied.
                            JSONObject statObject = dataArray.getJSONObject(0);
                            // Server keys are copied into config fields under other names, and
                            // those fields are written to the policy keys below. A change to the
                            // pairing has to be made in both places.
                            config.resolverType = statObject.getInt("provider");
                            config.appKey = statObject.getString("accountId");
                            config.carrier = statObject.getString("secret");
                            config.sdkVersion = statObject.getString("token");
                            config.ttl = statObject.getInt("firstEnable");
                            // scheme counts as enabled only when it equals 2;
                            // alternateDomainEnable counts only when it equals 1.
                            config.httpDnsEnabled = statObject.getInt("scheme") == 2;
                            config.localDnsEnabled = statObject.getInt("alternateDomainEnable") == 1;
                            config.host = statObject.getString("httpServerIps");
                            config.region = statObject.getString("httpsServerIps");
                            config.mode = statObject.getInt("cacheTime");
                            config.channel = statObject.getString("httpDnsBlackList");
                            config.network = statObject.getJSONArray("backDomains").toString();
                            // The four ip-direct keys are optional; when absent they default to
                            // false, false, an empty string and 0.
                            if (statObject.has("ipDirectGuaranteedEnable")) {
                                config.useCache =  statObject.getInt("ipDirectGuaranteedEnable") == 1;
                            } else {
                                config.useCache = false;
                            }
                            if (statObject.has("ipDirectFirstEnable")) {
                                config.useLocal = statObject.getInt("ipDirectFirstEnable") == 1;
                            } else {
                                config.useLocal = false;
                            }
                            if (statObject.has("ipDirectStrategy")) {
                                config.serverUrl = statObject.getJSONArray("ipDirectStrategy").toString();
                            } else {
                                config.serverUrl = "";
                            }
                            if (statObject.has("ipRetryThreshold")) {
                                config.retryCount = statObject.getInt("ipRetryThreshold");
                            } else {
                                config.retryCount = 0;
                            }

                            // 解析备用域名配置信息
                            AlternateDomainCache.getInstance().update(config.network);
                            // 应用 HTTP DNS 相关配置
                            httpdns.HttpDnsConfig.getInstance().applyConfig(config);

                            // The in-memory holders above are updated before anything is saved.
                            // putInt is called with the value first and the key second throughout.
                            config.policy.putInt(config.resolverType, "key_http_dns_provider");
                            config.policy.putString("key_http_dns_account", config.appKey);
                            config.policy.putString("key_http_dns_secret", config.carrier);
                            config.policy.putString("key_tecent_http_dns_token", config.sdkVersion);
                            config.policy.putInt(config.ttl, "key_http_dns_enable");
                            config.policy.putBoolean("key_https_request_enable", config.httpDnsEnabled);
                            config.policy.putBoolean("key_alternate_domain_enable", config.localDnsEnabled);

                            // HTTP DNS 服务器 IP 列表
                            config.policy.putString("key_http_dns_server_list", config.host);
                            // HTTPS DNS 服务器 IP 列表
                            config.policy.putString("key_https_dns_server_list", config.region);
                            config.policy.putInt(config.mode, "key_dns_cache_time");
                            // HTTP 请求是否启用 HttpDns 服务
                            config.policy.putInt(config.ttl, "key_http_dns_enable");
                            // HTTP DNS 黑名单
                            config.policy.putString("key_http_dns_black_list", config.channel);
                            // HTTP DNS 所对应的备份域名
                            config.policy.putString("key_back_domain_string", config.network);
                            // IP 直连保底策略开关
                            config.policy.putBoolean("key_ip_direct_guaranteed_enable", config.useCache);
                            // IP 直连优先策略开关
                            config.policy.putBoolean("key_ip_direct_first_enable", config.useLocal);
                            // IP 直连策略
                            config.policy.putString("key_ip_direct_string", config.serverUrl);
                            // IP 请求重试阈值
                            config.policy.putInt(config.retryCount, "key_ip_retry_threshold");
                        }
                        // Written after the settings, so the version changes only once this
                        // section has been read in full.
                        config.policy.putString(getVersionKey("BC1010"), dataVersionStr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 快应用相关配置信息，保存至本地。
     *
     * @param quickAppJson 快应用 Json
     */
    private static synchronized void applyQuickAppConfig(HostDnsConfig config, JSONObject quickAppJson) {
        try {
            if (DeviceUtils.parseRetCode(quickAppJson) == 0) {
                JSONArray dataArray = DeviceUtils.getDataArray(quickAppJson);
                String dataVersionStr = DeviceUtils.getJsonString("dataVersion", quickAppJson);
                if (dataVersionStr != null) {
                    if (dataArray != null) {
                        if (dataArray.length() > 0) {
                            // Reads the first element's IP list, domain list and switch, all
                            // required; HttpDnsConfig.getInstance().update then splits the two
                            // lists on commas.
                            JSONObject quickAppObject = dataArray.getJSONObject(0);
                            config.backupUrl = quickAppObject.getString("quick_app_ip_list");
                            config.token = quickAppObject.getString("quick_app_domain_list");
                            config.debug = quickAppObject.getBoolean("quick_app_intercept_enable");
                            // 更新快应用 IP、域名白名单
                            HttpDnsConfig.getInstance().update(config);
                            // 保存服务器下发的 IP 白名单
                            config.policy.putString("key_quick_app_ip_list", config.backupUrl);
                            // 保存服务器下发的域名白名单
                            config.policy.putString("key_quick_app_domain_list", config.token);
                            // 保存服务器下发的拦截开关
                            config.policy.putBoolean("key_quick_app_intercept_enable", config.debug);
                        } else {
                            // Unlike in the other two sections, an empty data array resets the
                            // quick-app data. Both strings become empty and interception is
                            // switched off, so HttpDnsConfig's getters fall back to their default
                            // lists.
                            config.backupUrl = "";
                            config.token = "";
                            config.debug = false;
                            HttpDnsConfig.getInstance().update(config);
                            config.policy.putString("key_quick_app_ip_list", "");
                            config.policy.putString("key_quick_app_domain_list", "");
                            config.policy.putBoolean("key_quick_app_intercept_enable",false);
                        }
                        // Reached on both branches, so the version is stored whether the lists
                        // were set or cleared.
                        config.policy.putString(getVersionKey("BC1012"), dataVersionStr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP Header 字段需要进行校验的域名白名单，保存至本地。
     *
     * @param whiteListJson HTTP Header 相关请求中的 JSON
     */
    private static synchronized void applyHeaderWhiteListConfig(HostDnsConfig config, JSONObject whiteListJson) {
        try {
            if (DeviceUtils.parseRetCode(whiteListJson) == 0) {
                JSONArray dataArray = DeviceUtils.getDataArray(whiteListJson);
                String dataVersionStr = DeviceUtils.getJsonString("dataVersion", whiteListJson);
                if (dataVersionStr != null) {
                    if (dataArray != null) {
                        if (dataArray.length() > 0) {
                            JSONObject statObject = dataArray.getJSONObject(0);
                            // The white list string is required; check_ping_status_time is
                            // optional and defaults to 0.
                            config.timeout = statObject.getString("key_http_header_domain_white_list");
                            if (statObject.has("check_ping_status_time")) {
                                config.priority = statObject.getInt("check_ping_status_time");
                            } else {
                                config.priority = 0;
                            }
                            // DomainWhiteListConfig splits this string on semicolons, unlike the
                            // comma-separated lists of the quick-app section.
                            DomainWhiteListConfig.getInstance().update(config);
                            // 保存服务器下发的域名白名单信息
                            config.policy.putString("key_http_header_domain_white_list", config.timeout);
                            config.policy.putInt(config.priority,"key_check_ping_status_time");
                        }
                        // With an empty data array only this line runs, so the previous white list
                        // stays both saved and in memory.
                        config.policy.putString(getVersionKey("BC1013"), dataVersionStr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取配置信息版本的 Key 值。
     *
     * @param code String
     * @return 配置信息版本的 Key
     */
    public static String getVersionKey(String code) {
        // The same key for a code is used to read its version in requestServerConfig and to write
        // it in each apply method, so both sides must go through this method.
        return androidx.activity.SharedHelpers.concat(code, "_version");
    }

    /**
     * 返回 URL 编码后的值。
     *
     * @param value Object
     * @return 编码后的值
     */
    private static String encodeValue(Object value) {
        // null becomes an empty string. Other values go through String.valueOf and URL encoding,
        // for example "a b/c" becomes "a+b%2Fc". If UTF-8 were unsupported, the raw text would be
        // returned.
        if (value == null) {
            return "";
        }
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * 构建 HTTP Request 参数列表。
     *
     * @param context 用于获取应用的包名、版本等信息
     * @return HTTP Request 参数列表
     */
    public static HashMap<String, String> buildCommonParams(Context context) {
        // Every value is URL-encoded by encodeValue even though it ends up inside a JSON body. uid
        // is whatever requestServerConfig last stored, or empty before its first call.
        HashMap<String, String> map = new HashMap<>();
        // Android 操作系统版本
        map.put("nAndroidSdkInt", encodeValue(Build.VERSION.SDK_INT));
        // 国家代码
        map.put("strCountryCode", encodeValue(DeviceUtils.getRegion()));
        // vivo 系统版本
        map.put("strVivoVersion", encodeValue(DeviceUtils.getProductVersion()));
        // 手机型号
        map.put("strVivoModel", encodeValue(DeviceUtils.getDeviceModel()));
        // 手机市场名称
        map.put("strMarketName", encodeValue(DeviceUtils.getDeviceName()));
        // 网络模块版本
        map.put("nNetworkSdkVersion", encodeValue("40323"));
        // 用户唯一标识
        map.put("uid", encodeValue(deviceUid));

        // Without a context, the map lacks strAppPackage and nAppVersion.
        if (context != null) {
            int versionCode = DeviceUtils.readVersionCode(context);
            // 应用包名
            map.put("strAppPackage", encodeValue(context.getPackageName()));
            // 应用版本号
            map.put("nAppVersion", encodeValue(versionCode));
            map.put("strCountryCode", encodeValue(DeviceUtils.getRegion()));
        }

        return map;
    }
}
