/*
 * Builds key/value maps describing button clicks, page and dialog shows, scan results and Wi-Fi
 * threat state, and hands each map to one of two reporting paths. Most methods pass the map to
 * SafeCenterUtils.reportSingleEvent. The popup, risk-app and pay-popup methods go through
 * reportEvent instead, which drops the event unless the user has permitted reporting. The Wi-Fi
 * methods read connection details from WifiManager and raw text from system files via
 * readFileBytes. reportThreatWithScan derives threat codes from a WifiResultEntity before
 * delegating to reportThreatWifiInfo, and no state is kept between calls.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;
import com.vivo.safecenter.torrilix.scene.WifiSceneInfo;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.TraceEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;
import torrilix.TorriLixUtils;
import app.wifi2.WifiResultEntity;

/**
 * Every method is static and builds a new map on each call; event IDs are passed through unchanged
 * as opaque strings.
 */
public final class DataReportUtils {
    /**
     * buttonId is sent as the button_name value, and a null id is put into the map as is.
     */
    public static void reportIsolationButtonClick(String buttonId) {
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("button_name", buttonId);
        SafeCenterUtils.reportSingleEvent("25|210|2|10", valueMap);
    }

    public static void reportIsolationPageShow() {
        // Sends an empty map, so the event ID alone carries the information.
        SafeCenterUtils.reportSingleEvent(
                "25|210|4|7", new HashMap());
    }

    public static void reportIsolationDialogShow() {
        SafeCenterUtils.reportSingleEvent(
                "25|210|1|7", new HashMap());
    }

    public static void reportIsolationStatusButton(String buttonName, String status) {
        HashMap hashMap = new HashMap();
        hashMap.put("status", status);
        hashMap.put("button_name", buttonName);
        SafeCenterUtils.reportSingleEvent("25|210|3|10", hashMap);
    }

    /**
     * Three switches get their own keys, and the remaining five are packed into the single
     * meet_privacy value as name#value pairs joined by semicolons. For example, all five at 1
     * gives
     * heads_up_switch#1;system_call_switch#1;status_bar_switch#1;small_window_more_switch#1;side_bar_switch#1.
     */
    public static void reportNotificationSwitches(int notification, int browserSearch, int incomingCall,
                                                  int headsUpSwitch, int systemCallSwitch, int statusBarSwitch,
                                                  int smallWindowMoreSwitch, int sideBarSwitch) {
        HashMap valueMap = new HashMap();
        // Concatenating with an empty string turns each int into its decimal text, so 0 becomes
        // "0".
        valueMap.put("notification", notification + "");
        valueMap.put("browser_search", browserSearch + "");
        valueMap.put("incoming_call", incomingCall + "");
        StringBuilder sb = new StringBuilder();
        sb.append("heads_up_switch#");
        sb.append(headsUpSwitch);
        sb.append(";system_call_switch#");
        sb.append(systemCallSwitch);
        sb.append(";status_bar_switch#");
        sb.append(statusBarSwitch);
        sb.append(";small_window_more_switch#");
        sb.append(smallWindowMoreSwitch);
        sb.append(";side_bar_switch#");
        sb.append(sideBarSwitch);
        valueMap.put("meet_privacy", sb.toString());
        SafeCenterUtils.reportSingleEvent("25|10020", valueMap);
    }

    public static void reportAppFuncThreshold(int threshold, String funcInfo) {
        HashMap valueMap = new HashMap();
        // app_name is always the fixed text "2" here, since no caller value feeds it.
        valueMap.put("app_name", String.valueOf(2));
        valueMap.put("func_info", funcInfo);
        valueMap.put("threshold", String.valueOf(threshold));
        // The full map is logged at debug level before it is handed on.
        VLog.d("CollectDataUtils", "params : " + valueMap.toString());
        SafeCenterUtils.reportSingleEvent("00119|025", valueMap);
    }

    public static void reportPackageClick(String click, String pkg) {
        try {
            HashMap valueMap = new HashMap();
            // A fresh random UUID per call gives each record its own id, so two identical clicks
            // still produce distinct records.
            valueMap.put("uuid", UUID.randomUUID().toString());
            valueMap.put("is_click", click);
            valueMap.put("package", pkg);
            SafeCenterUtils.reportSingleEvent("00020|025", valueMap);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    /**
     * Any exception while reading entity fields or building the map, including a null entity, is
     * caught and logged here, so the caller never sees it.
     */
    public static void reportFmScanResult(VivoFmEntity entity, String md5, boolean isWhite) {
        try {
            HashMap valueMap = new HashMap();
            valueMap.put("apk_name", entity.packageName);
            valueMap.put("app_name", entity.softName);
            valueMap.put("md5", md5);
            valueMap.put("signature", entity.signature);
            // result is always "0", and the whitelist state travels separately in is_whitelist as
            // "1" or "0".
            valueMap.put("result", "0");
            valueMap.put("detect_type", entity.detectType);
            valueMap.put("is_whitelist", isWhite ? "1" : "0");
            valueMap.put("metaInfo", entity.metaInfo);
            valueMap.put("fm_version", entity.fmVersion);
            valueMap.put("fm_uuid", entity.fmUuid);
            valueMap.put("apk_size", entity.fmSize);
            // The version name is looked up through the application singleton, not through a
            // context supplied by the caller.
            valueMap.put("sf_version",
                    PaySafeCommonUtils.getVersionName(SafeCenterApp.getInstance()));
            SafeCenterLog.logDebug("CollectDataUtils", "params : " + valueMap.toString());
            SafeCenterUtils.reportSingleEvent("00112|025", valueMap);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    public static void reportPopupClick(String name, String popUp, String clickMode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apk_name", name);
        map.put("popup_from", popUp);
        map.put("click_mod", clickMode);
        // Goes through reportEvent, so nothing is sent when the user has not permitted reporting.
        reportEvent("25|213|3|10", map);
    }

    /**
     * permissions must be non-null and hold IsolationAppPermissionInfo elements; each element
     * becomes a {permission, status} object in a JSON array that is sent as one string.
     */
    public static void reportPopupPermissions(String apkName, String popupFrom, ArrayList permissions) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", apkName);
        hashMap.put("popup_from", popupFrom);
        final JSONArray jSONArray = new JSONArray();
        for (final Object next : permissions) {
            // Only JSONException is caught per element, so an element that fails to serialize is
            // logged and skipped while the rest still go into the array.
            try {
                final JSONObject jSONObject = new JSONObject();
                jSONObject.put("permission", ((IsolationAppPermissionInfo) next).getPermission());
                jSONObject.put("status", ((IsolationAppPermissionInfo) next).getStatus());
                jSONArray.put((Object) jSONObject);
            } catch (JSONException ex) {
                VLog.e("CollectDataUtils", "json error: ", (Throwable) ex);
            }
        }
        // An empty list yields "[]" as the permission value.
        hashMap.put("permission", jSONArray.toString());
        reportEvent("25|213|3|7", hashMap);
    }

    public static void reportPopupClickMode(String apkName, String popupFrom, String clickMode) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", apkName);
        hashMap.put("popup_from", popupFrom);
        hashMap.put("click_mod", clickMode);
        reportEvent("25|213|7|10", hashMap);
    }

    /**
     * Package names are joined with "|" and no trailing separator, so two entries with packages a
     * and b give "a|b" with riskapp_num "2".
     */
    public static void reportRiskAppsClick(String clickMode, List riskApps) {
        final HashMap<String, String> hashMap = new HashMap<>();
        final StringBuilder sb = new StringBuilder();
        // With a null list, apk_name is an empty string and riskapp_num is left out of the map
        // entirely.
        if (riskApps != null) {
            for (int i = 0; i < riskApps.size(); ++i) {
                if (i == 0) {
                    sb.append(((VivoVirusEntity) riskApps.get(i)).packageName);
                } else {
                    sb.append("|");
                    sb.append(((VivoVirusEntity) riskApps.get(i)).packageName);
                }
            }
            hashMap.put("riskapp_num", riskApps.size() + "");
        }
        hashMap.put("apk_name", sb.toString());
        hashMap.put("click_mod", clickMode);
        reportEvent("25|144|6|10", hashMap);
    }

    /**
     * Sends one event per WifiSceneInfo, each with its own UUID. The try wraps the whole loop, so
     * an exception on one element is logged once and every later scene is skipped.
     */
    public static void reportWifiScenes(ArrayList scenes) {
        try {
            Iterator it = scenes.iterator();
            while (it.hasNext()) {
                WifiSceneInfo info = (WifiSceneInfo) it.next();
                HashMap valueMap = new HashMap();
                valueMap.put("uuid", UUID.randomUUID().toString());
                valueMap.put("hash", info.getKey());
                // The scene location is sent as its numeric value and the scan count as decimal
                // text.
                valueMap.put("scene", String.valueOf(info.getSceneLocation().getValue()));
                valueMap.put("count", String.valueOf(info.getScanCount()));
                SafeCenterUtils.reportSingleEvent("00089|025", valueMap);
            }
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    public static void reportPermissionButtonClick() {
        HashMap<String, String> valueMap = new HashMap<>();
        // button_name is fixed to "1" for this event.
        valueMap.put("button_name", "1");
        SafeCenterUtils.reportSingleEvent("25|211|2|10", valueMap);
    }

    public static void reportPermissionPageShow() {
        SafeCenterUtils.reportSingleEvent("25|211|1|7", new HashMap<>());
    }

    public static void reportPermissionStatusClick(String status, String buttonName, String pFrom) {
        HashMap map = new HashMap();
        map.put("status", status);
        map.put("button_name", buttonName);
        map.put("p_from", pFrom);
        SafeCenterUtils.reportSingleEvent("25|211|3|10", map);
    }

    public static void reportPackageUsage(String pkg) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("pkg", pkg);
        SafeCenterUtils.reportSingleEvent("25|212|1|7", hashMap);
    }

    public static void reportThreatBackground(String isBackground, String threatType, String isDeal) {
        try {
            HashMap valueMap = new HashMap();
            valueMap.put("uuid", UUID.randomUUID().toString());
            valueMap.put("is_background", isBackground);
            valueMap.put("threat_type", threatType);
            valueMap.put("is_deal", isDeal);
            SafeCenterUtils.reportSingleEvent("00019|025", valueMap);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String eventID, HashMap<String, String> map) {
        // Permission is checked on every call rather than cached, so a change takes effect with
        // the next event.
        if (!SafeCenterApp.isUserPermitted()) {
            SafeCenterLog.logDebug("VCodeReportUtils", "SafeCenterApp.getUserPermitted >> " + SafeCenterApp.isUserPermitted());
            return;
        }
        // Reached only when reporting is permitted; the map and event ID are wrapped in a
        // TraceEvent and passed to the Tracker.
        Tracker.onTraceEvent(new TraceEvent(eventID, map));
    }

    public static void reportPayPopupClick(boolean clicked) {
        try {
            HashMap valueMap = new HashMap();
            valueMap.put("pop_name", "1");
            // clicked maps to button_name "1" and otherwise to "0", while pop_name is fixed at
            // "1".
            valueMap.put("button_name", clicked ? "1" : "0");
            reportEvent("191|002|01|025", valueMap);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    @SuppressLint({"HardwareIds"})
    public static void reportWifiSecurityInfo(Context context, WifiResultEntity resultEntity) {
        String mac = null;
        String arp = null;
        String bssid = null;
        String ssid = null;
        int ipAddress = 0;
        int gateway = 0;
        // "wifi" is the Context.WIFI_SERVICE key, giving the WifiManager that supplies connection
        // and DHCP details.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        // When Wi-Fi is in any state other than enabled, ip and gateway
        // stay 0 and bssid and ssid stay null.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // Connection info and DHCP info are null-checked separately, so ip, bssid and ssid can
            // be set while the gateway stays 0, or the reverse.
            WifiInfo connectionInfoSafe = TorriLixUtils.getConnectionInfoSafe(wifiManager);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (connectionInfoSafe != null) {
                ipAddress = connectionInfoSafe.getIpAddress();
                bssid = connectionInfoSafe.getBSSID();
                ssid = connectionInfoSafe.getSSID();
            }
            if (dhcpInfo != null) {
                gateway = dhcpInfo.gateway;
            }
        }
        if (TextUtils.isEmpty(null) || "02:00:00:00:00:00".equals(null)) {
            try {
                // The interface address file is read raw and its text becomes the mac value as is;
                // mac stays null if the file is missing or unreadable.
                byte[] macBytes = readFileBytes("/sys/class/net/wlan0/address");
                if (macBytes != null) {
                    mac = new String(macBytes);
                }
            } catch (Exception e) {
                SafeCenterLog.logError("CollectDataUtils", e);
            }
        }
        try {
            // The whole ARP table text is attached as read; on failure arp stays null and the
            // report still goes out.
            byte[] arpBytes = readFileBytes("/proc/net/arp");
            if (arpBytes != null) {
                arp = new String(arpBytes);
            }
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
        // prefer the SDK ARP result when it is available
        int OffLineArpResult = resultEntity.getOriginArpResult() == -1 ? resultEntity.getArpResult() : resultEntity.getOriginArpResult();
        int middleAttackResult = resultEntity.getMiddleAttackResult();
        int phishingResult = resultEntity.getPhishingResult();
        // self_result is a bit set: 1 when the ARP result is 1 or 2, 2 when the middle-attack
        // result is 1 or 2, and 8 when the phishing result is 0. For example, ARP 2, middle attack
        // 1 and phishing 0 give 1|2|8 = 11, and no flags give 0.
        int i = 0;
        if (1 == OffLineArpResult || 2 == OffLineArpResult) {
            i = 1;
        }
        if (1 == middleAttackResult || 2 == middleAttackResult) {
            i |= 2;
        }
        if (phishingResult == 0) {
            i |= 8;
        }
        try {
            HashMap valueMap = new HashMap();
            valueMap.put("uuid", UUID.randomUUID().toString());
            valueMap.put("self_result", String.valueOf(i));
            valueMap.put("an_result", "");
            // ip and gateway both pass through intToIpAddress; when Wi-Fi is not enabled, both are
            // converted from 0.
            valueMap.put("ip", PaySafeCommonUtils.intToIpAddress(ipAddress));
            valueMap.put("mac", mac);
            valueMap.put("bssid", bssid);
            valueMap.put("net_ip", PaySafeCommonUtils.intToIpAddress(gateway));
            valueMap.put("arp", arp);
            // type is fixed at "2" and an_result is always empty, while arptimeout is sent as
            // "true" or "false".
            valueMap.put("type", String.valueOf(2));
            valueMap.put("ssid", ssid);
            valueMap.put("arptimeout", String.valueOf(resultEntity.isArpTimeout()));
            SafeCenterUtils.reportSingleEvent("00082|025", valueMap);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    public static void reportThreatWifiInfo(Context context, String threatType, String sdkResult,
                                            String isDeal, String isBackground, boolean isWhite, String pkg) {
        try {
            String bssid = null;
            String ssid = null;
            // bssid and ssid stay null unless a Wi-Fi connection is reported and connection info
            // is non-null.
            if (TorriLixUtils.isOnWifiConnected(context)) {
                WifiInfo connectionInfoSafe = TorriLixUtils.getConnectionInfoSafe((WifiManager) context.getSystemService("wifi"));
                if (connectionInfoSafe != null) {
                    bssid = connectionInfoSafe.getBSSID();
                    ssid = connectionInfoSafe.getSSID();
                }
            }
            HashMap map = new HashMap();
            map.put("uuid", UUID.randomUUID().toString());
            map.put("is_background", isBackground);
            map.put("threat_type", threatType);
            map.put("is_deal", isDeal);
            map.put("pkg", pkg);
            map.put("bssid", bssid);
            map.put("ssid", ssid);
            map.put("sdkresult", sdkResult);
            // is_Pay is the inverse of isWhite: "0" when whitelisted, "1" otherwise.
            if (isWhite) {
                map.put("is_Pay", "0");
            } else {
                map.put("is_Pay", "1");
            }
            SafeCenterUtils.reportSingleEvent("00016|025", map);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }

    /**
     * Maps the scan results to one threat code, tested in priority order. ARP 1 or 2 together with
     * middle attack 1 or 2 gives "4", ARP alone gives "1" and middle attack alone gives "2";
     * failing those, phishing result 0 gives "5", otherwise "0". For example, ARP 1 with phishing
     * 0 yields "1", because the ARP branch is tested first.
     */
    public static void reportThreatWithScan(Context context, WifiResultEntity arpEntity,
                                            String isBackground, boolean isWhite, String pkg) {
        int OffLineArpResult = arpEntity.getArpResult();
        int middleAttackResult = arpEntity.getMiddleAttackResult();
        int phishingResult = arpEntity.getPhishingResult();
        String threatType;
        if ((1 == OffLineArpResult || 2 == OffLineArpResult)
                && (1 == middleAttackResult || 2 == middleAttackResult)) {
            threatType = "4";
        } else if (1 == OffLineArpResult || 2 == OffLineArpResult) {
            threatType = "1";
        } else if (1 == middleAttackResult || 2 == middleAttackResult) {
            threatType = "2";
        } else if (phishingResult == 0) {
            threatType = "5";
        } else {
            threatType = "0";
        }
        // sdkResult repeats the same ladder using the SDK ARP result in place of the local one,
        // and an SDK value of -1 yields an empty string. For example, SDK 2 with middle attack 0
        // gives "1" even when the local ARP result is 0.
        int sdkArpResult = arpEntity.getOriginArpResult();
        String sdkResult;
        if (sdkArpResult == -1) {
            sdkResult = "";
        } else if ((1 == sdkArpResult || 2 == sdkArpResult)
                && (1 == middleAttackResult || 2 == middleAttackResult)) {
            sdkResult = "4";
        } else if (1 == sdkArpResult || 2 == sdkArpResult) {
            sdkResult = "1";
        } else if (1 == middleAttackResult || 2 == middleAttackResult) {
            sdkResult = "2";
        } else if (phishingResult == 0) {
            sdkResult = "5";
        } else {
            sdkResult = "0";
        }
        // is_deal is always sent empty from this path.
        reportThreatWifiInfo(context, threatType, sdkResult, "", isBackground, isWhite, pkg);
    }

    /**
     * Returns the file's full contents, or null when the path is missing, is not a regular file,
     * is unreadable, or any read fails; callers treat null as no data.
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        FileInputStream fileInputStream = null;
        try {
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1, so files of any length are
            // collected; a 2500-byte file typically arrives as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
            return null;
        } finally {
            // The stream is closed on every exit path, including the early null return where it
            // was never opened, and close failures are ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
