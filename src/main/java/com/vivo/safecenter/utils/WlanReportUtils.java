/*
 * Asks a remote service whether the current Wi-Fi network should be reported as risky, and passes
 * the answer to a callback. checkWifiRisk builds a GET query from the SSID and BSSID, records data
 * usage on a mobile network and sends the request asynchronously. The response handler reads
 * data.shouldReport from the JSON body.
 */
package com.vivo.safecenter.utils;

import android.content.Context;
import android.net.Uri;

import app.capture.ThrowingRunnable;
import data.usage.DataUsageExecutor;
import data.usage.NetUtil;
import torrilix.TorriLixUtils;

import java.io.IOException;

import org.json.JSONObject;

import vivo.util.VLog;

public final class WlanReportUtils {

    public interface ResultCallback {

        void onResult(boolean isRisk);
    }

    /**
     * Returns without calling resultCallback on overseas builds or when not on Wi-Fi. Otherwise
     * network and parse errors reach the callback as risky (true).
     */
    public static void checkWifiRisk(final Context context, final String ssid, String bssid, final ResultCallback resultCallback) {
        if (PaySafeUtils.isOverseas()) {
            return;
        }
        if (TorriLixUtils.isOnWifiConnected(context)) {
            String url;
            if (SafeCenterLog.debugBuild) {
                SafeCenterLog.logDebug("WlanReportUtils", "risk test");
                url = "https://risk-test.example/wifi/risk.do?type=1&";
            } else {
                SafeCenterLog.logDebug("WlanReportUtils", "risk official");
                url = "https://risk.example/wifi/risk.do?type=1&";
            }
            // A test points the query at a local server through this property.
            url = System.getProperty("safecenter.wifi.risk.url", url);
            // Both values are percent-encoded, so an SSID "My Wifi" is sent as "My%20Wifi".
            url = url + "ssid=" + Uri.encode(ssid) + "&bssid=" + Uri.encode(bssid);
            if (!PaySafeCommonUtils.isOverseas()) {
                if(NetUtil.isMobileNetwork(context)) {
                    DataUsageExecutor.recordDataUsage(context, 10004L);
                }
            }
            com.vivo.network.okhttp3.u_2 client = new com.vivo.network.okhttp3.u_2();
            com.vivo.network.okhttp3.w_2.a_2 builder = new com.vivo.network.okhttp3.w_2.a_2();
            builder.g(url);
            builder.d("GET", null);
            com.vivo.network.okhttp3.w_2 request = builder.b();
            client.u(request, new ThrowingRunnable() {
                @Override
                public final void run() throws Exception {
                }
            }).h(new com.vivo.network.okhttp3.e_2() {
                @Override
                public final void b(IOException e) {
                    // A failed request is reported as risky rather than safe.
                    VLog.e("WlanReportUtils", "onFailure:" + e.getMessage());
                    boolean isRisk = true;
                    resultCallback.onResult(isRisk);
                }


                @Override
                public final void a(com.vivo.network.okhttp3.z_2 response) throws IOException {
                    try {
                        String json = response.d().n();
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String shouldReport = data.getString("shouldReport");
                        // Boolean.parseBoolean gives true only for "true" in any letter case. A
                        // missing data object or shouldReport key throws and lands in the catch,
                        // which answers true.
                        resultCallback.onResult(Boolean.parseBoolean(shouldReport));
                    } catch (Exception e) {
                        VLog.e("WlanReportUtils", e.toString() + " *****  ");
                        resultCallback.onResult(true);
                    }
                }
            });
        }
    }
}
