/*
 * Decides whether a wifi risk alert applies by asking a config server for a switch address and
 * then fetching the switch value from that address. Both the config version and the switch value
 * are cached in the "fuse_config_prefs" SharedPreferences. checkConfig posts device details and
 * returns a switch address, "alert" or "failed". fetchSwitch reads a boolean over HTTPS, with the
 * host resolved through HttpDnsService, and stores it. isWifiAlert runs this chain on the calling
 * thread, while checkWifiRisk answers from the cache when the prefs file exists and otherwise
 * starts the chain once in the background.
 */
package app.torrilix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.httpdns.HttpDnsService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.identifier.IdentifierManager;
import com.vivo.network.okhttp3.b0_2;
import com.vivo.network.okhttp3.t_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.y_2;
import com.vivo.network.okhttp3.z_2;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.ScanUtil;

import data.usage.DataUsageExecutor;
import data.usage.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

import torrilix.TorriLixUtils;

public final class WifiCfgManager {

    /**
     * Set by the first background fetch in checkWifiRisk and never reset, so each instance starts
     * at most one such fetch.
     */
    private boolean configRequested = false;
    private Context context;
    /**
     * Built on first use by initHttpClient. It stays null if building fails, which makes
     * checkConfig return "failed".
     */
    private u_2 httpClient;
    /**
     * Base address for checkConfig, chosen by region in the constructor and then possibly
     * overridden by a system property.
     */
    private String serverUrl;

    public WifiCfgManager(Context context) {
        this.context = context;
        if (PaySafeUtils.isOverseas()) {
            this.serverUrl = "https://asia-config.example";
        } else {
            this.serverUrl = "https://cn-config.example";
        }
        // A test points the config requests at a local server, e.g. -Dsafecenter.wifi.config_server=http://127.0.0.1:8080
        this.serverUrl = System.getProperty("safecenter.wifi.config_server", this.serverUrl);
        SafeCenterLog.logDebug("PaySafe WifiCfgManager", "init url: official server!");
    }

    /**
     * Builds the JSON POST body for checkConfig from the device identifier, the trimmed device
     * name and the current wall-clock time in milliseconds. An empty identifier, or one equal to
     * "null" in any letter case, is replaced by a fixed constant. Returns "" when context is null
     * or JSON building fails, and checkConfig treats that as failure.
     */
    private static String buildQueryParams(Context context) {
        if (context == null) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            String vaid_str = IdentifierManager.getVAID(context);

            Pattern pattern = Pattern.compile("^null$", Pattern.CASE_INSENSITIVE);

            if (TextUtils.isEmpty(vaid_str) || pattern.matcher(vaid_str).matches()) {
                final String TAG = "PaySafe WifiCfgManager";
                VLog.d(TAG, "getCheckCfgParams: vaid is illegal-->");
                vaid_str = "00000000000000000";
            }

            String model = PaySafeCommonUtils.getDeviceName();
            String elapsedTime = String.valueOf(System.currentTimeMillis());
            obj.put("imei", vaid_str);
            obj.put("model", model.trim());
            obj.put("elapsedtime", elapsedTime);
        } catch (JSONException e) {
            String sErr = "productQueryParams:" + e.toString();
            VLog.e("PaySafe WifiCfgManager", sErr);
            return "";
        }
        return obj.toString();
    }

    /*
     * 向服务器查询wifi检测配置：
     * 返回开关地址；服务器无新数据时按本地缓存返回 "alert" 或 "failed"；出错时返回 "failed"
     */
    public final synchronized String checkConfig(String name) {
        // The client is built lazily here. Because checkConfig is synchronized, concurrent calls
        // cannot build two clients.
        if (httpClient == null) {
            initHttpClient();
            if (httpClient == null) {
                return "failed";
            }
        }
        String url = serverUrl + "/zip/api1.do";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ver", name);
        paramMap.put("tag", "IqooSecure_torrilix");
        // The requested version and the tag go into a one-element JSON array holding a single
        // object, which is URL-encoded as UTF-8 into the "tag" query parameter.
        JSONObject tagObject = new JSONObject(paramMap);
        JSONArray tagArray = new JSONArray();
        tagArray.put(tagObject);

        String params = "";
        String plainTextStr = "";
        // With a null context, params stays empty and the check below returns "failed". An
        // encoding error has the same effect.
        if (context != null) {
            try {
                plainTextStr = tagArray.toString();
                String encodeStr = URLEncoder.encode(plainTextStr, "UTF-8");
                params = String.format("?tag=%s", encodeStr);
            } catch (UnsupportedEncodingException e) {
                SafeCenterLog.logError("PaySafe WifiCfgManager", e);
            }
        }

        final String TAG = "PaySafe WifiCfgManager";

        String queryParams = buildQueryParams(context);
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(queryParams)) {
            SafeCenterLog.logDebug(TAG, "checkConfig: plain text is null!");
            return "failed";
        }
        SafeCenterLog.logDebug(TAG, "checkConfig: plainTextStr-->" + params + ",queryParams-->" + queryParams);
        String requestUrl = url + params;

        t_2 mediaType = t_2.c("application/json");

        // On mobile data the request is recorded through DataUsageExecutor under a fixed code
        // before it is sent.
        boolean mobileNetwork = NetUtil.isMobileNetwork(context);

        if (mobileNetwork) {

            DataUsageExecutor.recordDataUsage(context, 10002L);
        }

        // The device JSON from buildQueryParams becomes the POST body with type application/json.
        // The request also carries no-cache and connection-close headers.
        y_2 requestBody = y_2.c(mediaType, queryParams);
        w_2.a_2 httpRequestAndResponseBuilder = new w_2.a_2();
        httpRequestAndResponseBuilder.g(requestUrl);
        httpRequestAndResponseBuilder.a("cache-control", "no-cache");
        httpRequestAndResponseBuilder.a("Connection", "close");
        httpRequestAndResponseBuilder.d("POST", requestBody);
        w_2 httpRequestAndResponse = httpRequestAndResponseBuilder.b();
        com.vivo.network.okhttp3.d_2 call = httpClient.u(httpRequestAndResponse, new NoOpCallback());
        // Stays "failed" unless the server returns a data entry that has a url. A non-empty data
        // array whose first object lacks url therefore also yields "failed".
        String capabilityJason = "failed";
        try {
            // The try-with-resources closes the response on every return from this block.
            try (z_2 response = call.r()) {

                String sSharedPrefDir = "fuse_config_prefs";

                b0_2 body1 = null;
                if (response.d() != null) {
                    b0_2 body = response.d();
                    body1 = body;
                }


                if (body1 == null) {
                    SafeCenterLog.logDebug(TAG, "checkConfig: error no response!");
                    return capabilityJason;
                }
                String result = body1.n();
                SafeCenterLog.logDebug(TAG, "checkConfig: response result decrypt-->" + result);
                if (result == null) {
                    SafeCenterLog.logDebug(TAG, "checkConfig: fail because decrypt result is null!");
                    return capabilityJason;
                }

                JSONObject jsonResult = new JSONObject(result);
                // A missing retcode or data field throws JSONException, which is caught below and
                // answered with "failed".
                int retcode = jsonResult.getInt("retcode");
                if (retcode != 0) {
                    SafeCenterLog.logDebug(TAG, "checkConfig: server error-->" + retcode);
                    return capabilityJason;
                } else {
                    JSONArray dataArray = new JSONArray(jsonResult.getString("data"));
                    if (dataArray.length() >= 1) {
                        JSONObject dataObject = new JSONObject(dataArray.get(0).toString());
                        if (dataObject.has("url")) {
                            String configUrl = dataObject.getString("url");
                            // The returned address is the top-level redirect string followed by
                            // the entry's url; for example, redirect "a/" and url "b" give "a/b".
                            capabilityJason = jsonResult.getString("redirect") + configUrl;
                            // 保存服务器下发的配置版本号
                            Context context = this.context;
                            // getString throws if the entry has no ver, and the whole result then
                            // becomes "failed" even though a url was found. The version is stored
                            // only when non-empty, and it is sent as ver on the next check.
                            String configVersion = dataObject.getString("ver");
                            SharedPreferences.Editor edit = context.getSharedPreferences(sSharedPrefDir, Context.MODE_PRIVATE).edit();
                            if (!TextUtils.isEmpty(configVersion)) {
                                edit.putString("fuse_wifi_detect_config_version", configVersion);
                            }
                            edit.commit();

                        }
                    } else if (dataArray.length() == 0) {
                        // An empty data array is answered from the switch value last cached by
                        // fetchSwitch, which defaults to false. So "alert" comes back only after
                        // an earlier fetch stored true.
                        SafeCenterLog.logDebug(TAG, "checkConfig: server no new data and read cache");
                        SharedPreferences sp = context.getSharedPreferences(sSharedPrefDir, Context.MODE_PRIVATE);
                        boolean swResult = sp.getBoolean("fuse_wifi_detect_cache_result", false);
                        return swResult ? "alert" : "failed";
                    }
                }

            }//try语句结束，自动关闭响应body
            return capabilityJason;

        } catch (IOException e) {
            SafeCenterLog.logError("PaySafe WifiCfgManager", e);
        } catch (JSONException e) {
            SafeCenterLog.logError("PaySafe WifiCfgManager", e);
        } catch (Exception e){
            SafeCenterLog.logError("PaySafe WifiCfgManager", e);
        }
        return "failed";
    }

    /**
     * fetchSwitch 向远端服务器拉取开关
     *
     * @param request 开关地址
     * @return 是否开启risk
     */
    @SuppressLint("SecDev_Trans_08")
    public final boolean fetchSwitch(String request) {
        // Resolves the host through HttpDnsService. When addresses come back, it reconnects to the
        // first one by putting it in place of the host in the URL. The Host header, the SNI socket
        // factory and the host name verifier stay tied to the original host, so TLS still checks
        // the real domain. Only HTTP 200 is read; any other status or any exception returns false
        // and leaves the cache unchanged.
        try {
            URL url = new URL(request);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            
            String host = url.getHost();
            String[] ips = HttpDnsService.getIpsByHostSync(host);
            if (ips != null && ips.length > 0) {
                String ip = ips[0];
                // replaceFirst treats host as a regular expression and replaces only its first
                // occurrence in the URL string.
                String ipUrl = request.replaceFirst(host, ip);
                URL ipRequestUrl = new URL(ipUrl);
                connection = (HttpsURLConnection) ipRequestUrl.openConnection();
            }
            
            connection.setRequestProperty("Host", host);
            // Connecting and reading are each limited to 3000 ms.
            connection.setConnectTimeout(3000); //3s
            connection.setReadTimeout(3000); // 3s
            connection.setRequestMethod("GET");
            connection.setSSLSocketFactory(new TlsSniSocketFactory(connection));
            connection.setHostnameVerifier(new HostMatchVerifier(host));
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                try {
                    // A read error is logged, and the bytes read so far are still parsed.
                    // Incomplete JSON then throws into the outer catch, which returns false.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    SafeCenterLog.logError("PaySafe WifiCfgManager", e);
                }
                byte[] getData = outputStream.toByteArray();
                // Decoded with the platform default charset. The body must be a JSON object with a
                // boolean "switch".
                String result = new String(getData);
                JSONObject jsonObject = new JSONObject(result);
                boolean switchStat = jsonObject.getBoolean("switch");
                SafeCenterLog.logDebug("PaySafe WifiCfgManager", "Remote switch: " + switchStat);
                // update local switch cache
                Context context = this.context;
                String sSharedPrefDir = "fuse_config_prefs";
                SharedPreferences.Editor edit = context.getSharedPreferences(sSharedPrefDir, Context.MODE_PRIVATE).edit();
                // This cached value is what checkWifiRisk and checkConfig's empty-data branch read
                // later.
                edit.putBoolean("fuse_wifi_detect_cache_result", switchStat);
                edit.commit();
                return switchStat;
            }
        } catch (Exception e) {
            SafeCenterLog.logError("PaySafe WifiCfgManager", e);
        }
        return false;
    }

    /**
     * Builds the client once, passing 20 seconds to each of three builder settings. Any Throwable
     * leaves httpClient null, so the next checkConfig call tries again.
     */
    final void initHttpClient() {
        if (httpClient == null) {
            u_2 client = null;
            try {
                u_2.b_2 httpClientBuilder = new u_2().q().a(SafeCenterApp.getInstance());
                TimeUnit timeUnit = TimeUnit.SECONDS;
                httpClientBuilder.d(20,timeUnit);
                httpClientBuilder.h(20, timeUnit);
                httpClientBuilder.f(20,timeUnit);
                client = httpClientBuilder.c();
            } catch (Throwable th) {
                SafeCenterLog.logDebug("PaySafe WifiCfgManager", "initHttpClient: failed-->" + th.getMessage());
                client = null;
            }
            httpClient = client;
        }
    }

    /**
     * Returns the cached wifi risk switch if the prefs file exists; otherwise
     * starts one background config fetch and returns true.
     */
    @SuppressLint("SdCardPath")
    public final boolean checkWifiRisk() {
        // Returns false without a context, when not connected to wifi, or when wlan scanning is
        // disabled.
        if (context == null) {
            return false;
        }

        if (!TorriLixUtils.isOnWifiConnected(context)) {
            return false;
        }

        if (!ScanUtil.isWlanScanEnabled(context)) {
            VLog.d("PaySafe WifiCfgManager", "not wlan location risk");
            return false;
        }
        boolean isRisk = true;
        // if the prefs file exists, return the cached switch state
        String path = "/data/data/com.vivo.safecenter/shared_prefs/fuse_config_prefs.xml";
        String name = "fuse_wifi_detect_cache_result";
        // The prefs file existing counts as having cached data, even if only the version key was
        // written. A missing switch key then reads as false.
        if (new File(path).exists()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("fuse_config_prefs", Context.MODE_PRIVATE);
            isRisk = sharedPreferences.getBoolean(name, false);
            return isRisk;
        }

        // otherwise fetch the config and switch once in a background thread
        if (!configRequested) {
            configRequested = true;
            BackgroundExecutor.getInstance().execute(new Runnable() {

                public void run() {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("fuse_config_prefs", Context.MODE_PRIVATE);
                    String configVersion = sharedPreferences.getString("fuse_wifi_detect_config_version", "");
                    String result = checkConfig(configVersion);
                    if (result.equals("failed")) {
                        return;
                    } else if (result.equals("alert")) {
                        return;
                    } else {
                        fetchSwitch(result);
                    }
                }
            });
        }

        // Until the prefs file exists, risk is reported as true, whether the fetch is still
        // pending, has failed or was never started.
        isRisk = true;
        return isRisk;
    }

    /**
     * Queries the config synchronously and returns whether the wifi risk alert is on.
     */
    public final boolean isWifiAlert() {
        // Returns false in the overseas region, when not on wifi, or when wlan scanning is
        // disabled, before any network request is made.
        if (PaySafeUtils.isOverseas()) {
            return false;
        }
        if (!TorriLixUtils.isOnWifiConnected(context)) {
            return false;
        }

        if (!ScanUtil.isWlanScanEnabled(context)) {
            final String TAG = "PaySafe WifiCfgManager";
            VLog.d(TAG, "not wlan location risk");
            return false;
        }

        // Runs checkConfig and, if it returns an address, fetchSwitch on the calling thread. The
        // call therefore blocks for both network round trips.
        Context context = this.context;
        String sSharedPrefDir = "fuse_config_prefs";
        SharedPreferences sharedPreferences = context.getSharedPreferences(sSharedPrefDir, Context.MODE_PRIVATE);
        String isGet = sharedPreferences.getString("fuse_wifi_detect_config_version", "");
        // The last stored config version is sent as ver, or "" if none has been stored yet.
        String result = checkConfig(isGet);
        // "failed" maps to false, "alert" to true from the cached switch, and any other result is
        // treated as the switch address to fetch.
        if (result.equals("failed")) {
            return false;
        } else if (result.equals("alert")) {
            return true;
        } else {
            return fetchSwitch(result);
        }

    }
}
