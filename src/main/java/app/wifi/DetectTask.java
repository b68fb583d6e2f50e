/*
 * Runs one detection check chosen by type and wraps its integer outcome in a TaskResult tagged
 * with that type, so it can run on an executor. The ARP check delegates to ArpSpoofDetector. The
 * MITM check sends a redirect probe to every probe host in parallel; only if all of them report a
 * same-domain redirect does it confirm with a generate_204 probe. The Wi-Fi check maps the
 * connected access point's scan capabilities to an ENCRYP_TYPE code, and falls back to the saved
 * network configuration. timeoutMillis is passed on to the probes, which read it as an absolute
 * deadline.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import vivo.util.VLog;

public class DetectTask implements Callable {
    public Context context;
    /**
     * Expected to be MSG_WIFI_STATE, MSG_ARP or MSG_MITM; any other value returns a result of 0.
     */
    public int type;
    /**
     * An absolute deadline in epoch milliseconds, not a duration; the probes subtract the current
     * time from it.
     */
    public long timeoutMillis;

    public DetectTask(Context context, int type, long timeoutMillis) {
        this.context = context;
        this.type = type;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object call() {
        int ret = 0;

        switch (type) {
            case WifiConstants.MSG_ARP: {
                ret = ArpSpoofDetector.detectArpSpoofing(context, timeoutMillis);
                DebugLog.log("detectArpSpoofing=" + ret);
            }
            break;

            case WifiConstants.MSG_MITM: {
                // One thread per probe host lets every redirect probe run at once; the same pool
                // then runs the final generate_204 probe.
                ExecutorService executor = Executors.newFixedThreadPool(WifiConstants.probeHosts.length);
                try {
                    List<Future> futures = new ArrayList<>();
                    for (int i = 0; i < WifiConstants.probeHosts.length; i++) {
                        futures.add(executor.submit(new RedirectProbe(WifiConstants.probeHosts[i], timeoutMillis)));
                    }

                    // 统计被重定向到同域名的探测地址数量
                    int redirectCount = 0;
                    Iterator iterator = futures.iterator();
                    while (iterator.hasNext()) {
                        // get() blocks on each probe in turn; an exception from any probe jumps to
                        // the catch and leaves ret at 0.
                        if (((Integer) ((Future) iterator.next()).get()).intValue() == 1) {
                            redirectCount++;
                        }
                    }

                    // Every host must redirect; e.g. with three hosts and redirectCount 2, ret
                    // stays 0 and no generate_204 probe is sent.
                    if (WifiConstants.probeHosts.length == redirectCount) {
                        // ret becomes 1 only if the generate_204 URL still answers 204 while every
                        // probe host was redirected.
                        Integer available = (Integer) executor.submit(
                                new Generate204Probe(WifiConstants.getProbeUrl(), timeoutMillis)).get();
                        if (available != null && available.intValue() == 1) {
                            ret = 1;
                        }
                    }
                } catch (Exception e) {
                    VLog.e(DebugLog.tag, DebugLog.tag, e);
                } finally {
                    // shutdown accepts no new work but does not interrupt probes that are still
                    // running.
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                    }
                }
                DebugLog.log("mitmDetect=" + ret);
            }
            break;

            case WifiConstants.MSG_WIFI_STATE: {
                // 获取wifi加密类型
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    List<ScanResult> scanResults = wifiManager.getScanResults();

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String ssid = wifiInfo.getSSID();
                        DebugLog.log("ssid=" + ssid);

                        // Android returns this placeholder when it cannot supply the SSID, so the
                        // type is reported as unknown.
                        if ("<unknown ssid>".equals(ssid)) {
                            ret = WifiConstants.ENCRYP_TYPE_UNKOWN;
                        } else {
                            String trimmedSsid = null;
                            if (!TextUtils.isEmpty(ssid)) {
                                // getSSID wraps UTF-8 names in double quotes, while
                                // ScanResult.SSID has none, so the quotes are removed before
                                // comparing; e.g. "Home" with quotes becomes Home.
                                trimmedSsid = ssid.replace("\"", "").trim();

                                String bssid = wifiInfo.getBSSID();
                                String capabilities = null;
                                if (!TextUtils.isEmpty(bssid)) {
                                    for (ScanResult result : scanResults) {
                                        String resultSsid = result.SSID;
                                        String resultBssid = result.BSSID;
                                        // Both SSID and BSSID must match; if several scan entries
                                        // match, the last one sets capabilities.
                                        if (trimmedSsid.equals(resultSsid)) {
                                            if (bssid.equals(resultBssid)) {
                                                capabilities = result.capabilities;
                                            }
                                        }
                                    }

                                    DebugLog.log("capabilities=" + capabilities);
                                    if (!TextUtils.isEmpty(capabilities)) {
                                        // The first marker found wins, so a capabilities string
                                        // such as [WPA2-PSK+SAE-CCMP] is classed as WPA, not SAE.
                                        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                                            ret = WifiConstants.ENCRYP_TYPE_WEP;
                                        } else if (capabilities.contains("PSK") || capabilities.contains("psk")) {
                                            ret = WifiConstants.ENCRYP_TYPE_WPA;
                                        } else if (capabilities.contains("EAP") || capabilities.contains("eap")) {
                                            ret = WifiConstants.ENCRYP_TYPE_EAP;
                                        } else if (capabilities.contains("SAE") || capabilities.contains("sae")) {
                                            ret = WifiConstants.ENCRYP_TYPE_SAE;
                                        } else {
                                            // A string with none of the markers, e.g. [ESS] alone,
                                            // counts as an open network.
                                            ret = WifiConstants.ENCRYP_TYPE_NONE;
                                        }
                                    } else {
                                        // No scan entry matched, or it carried no capabilities, so
                                        // the saved configuration decides.
                                        ret = WifiUtils.getEncryptType(context);
                                    }
                                } else {
                                    ret = WifiUtils.getEncryptType(context);
                                }
                            } else {
                                ret = WifiUtils.getEncryptType(context);
                            }
                        }
                    } else {
                        ret = WifiConstants.ENCRYP_TYPE_UNKOWN;
                    }
                } else {
                    ret = WifiConstants.ENCRYP_TYPE_UNKOWN;
                }

                DebugLog.log("getWifiEncryptType=" + ret);
            }
            break;

            default:
                break;
        }

        // Tagged with type so the receiver can use it as the message what value.
        return new TaskResult(type, ret);
    }
}
