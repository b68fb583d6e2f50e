/*
 * Monitoring event for one DNS resolution. createFromResults stamps an id, the current time in
 * milliseconds, and the DataInfo list with its first entry's total cost. BaseCollector.dealEvent
 * then fills the app name, versions, uid and strategy through the setters, and toJson turns
 * everything into the string handed to the collector. Verbose logging in the factory prints the
 * total, HTTP and remaining SDK cost for the first entry's host.
 */
package com.vivo.httpdns.collector;

import com.vivo.httpdns.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event2 {

    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_TIME = "event_time";
    public static final String KEY_CLIENT_IP = "client_ip";
    public static final String KEY_UID = "uid";
    public static final String KEY_DNS_STRATEGY = "dns_strategy";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_TOTAL_COST = "total_cost";
    public static final String KEY_DATA_INFO = "data_info";

    /**
     * Equals "00001|" followed by DefaultCollector's APP_ID, the id that collector gives each
     * tracker event.
     */
    public static final String EVENT_ID_PREFIX = "00001|APP_ID_PLACEHOLDER";

    /**
     * Null or empty dataInfos leave totalCost at 0 and dataInfos null, which toJson writes as an
     * empty data_info array.
     */
    public static Event2 createFromResults(String customEventId, List<DataInfo> dataInfos) {
        Event2 event = new Event2();
        event.eventId = customEventId;
        event.eventTime = System.currentTimeMillis() + "";
        event.clientIp = "";
        if (dataInfos != null && !dataInfos.isEmpty()) {
            // Only the first DataInfo supplies the event's total cost and the host for logging;
            // later entries contribute only their own JSON.
            long totalCost = dataInfos.get(0).getTotalCost();
            String host = dataInfos.get(0).getHost();
            if (Logger.verbose) {
                Logger.error(TAG, "dns result: host=" + host + ", total cost=" + totalCost + " 毫秒");
            }
            event.totalCost = totalCost;
            event.dataInfos = dataInfos;

            if (Logger.verbose) {
                // 只输出第一条 http 类型的耗时
                for (DataInfo dataInfo : dataInfos) {
                    String type = dataInfo.getType();
                    if ("http".equals(type)) {
                        Logger.error(TAG, "dns result: host=" + host + ", http dns cost=" + dataInfo.getHttpCost() + " 毫秒");
                        Logger.error(TAG, "dns result: host=" + host + ", sdk dns cost=" + (totalCost - dataInfo.getHttpCost()) + " 毫秒");
                        break;
                    }
                }
            }
        }
        return event;
    }

    private static final String TAG = "Event";

    private String eventId;
    private String eventTime;
    private String clientIp;
    private String uid;
    private int dnsStrategy;
    private String appName;
    private String appVersion;
    private String sdkVersion;
    private long totalCost;
    private List<DataInfo> dataInfos;

    /**
     * Private, so instances come only from createFromResults.
     */
    private Event2() {
    }

    /**
     * org.json's put with a null value removes the key, so an unset uid, app name or version is
     * absent from the output rather than null. On JSONException, the fields put so far are still
     * returned.
     */
    public String toJson() {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put(KEY_EVENT_ID, eventId);
            eventJson.put(KEY_EVENT_TIME, eventTime);
            eventJson.put(KEY_CLIENT_IP, clientIp);
            eventJson.put(KEY_UID, uid);
            eventJson.put(KEY_DNS_STRATEGY, dnsStrategy);
            eventJson.put(KEY_APP_NAME, appName);
            eventJson.put(KEY_APP_VERSION, appVersion);
            eventJson.put(KEY_SDK_VERSION, sdkVersion);
            eventJson.put(KEY_TOTAL_COST, totalCost);
            // 转换为数组
            JSONArray array = new JSONArray();
            if (dataInfos != null) {
                // Each DataInfo is serialized by its own toJson and appended in list order.
                for (DataInfo info : dataInfos) {
                    array.put(info.toJson());
                }
            }
            eventJson.put(KEY_DATA_INFO, array);
        } catch (JSONException e) {
            if (Logger.enabled) {
                Logger.error(TAG, "event to Json exception!", e);
            }
        }
        return eventJson.toString();
    }

    @Override
    public String toString() {
        return "Event{" +
                "event_id='" + eventId + '\'' +
                ", event_time='" + eventTime + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", uid='" + uid + '\'' +
                ", strategy=" + dnsStrategy +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", totalCost=" + totalCost +
                ", dnsInfos=" + dataInfos +
                '}';
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Sets appVersion, written under app_version; BaseCollector passes CommonParams.getAppVersion
     * here.
     */
    public void setPackageNameAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Written as a number under dns_strategy; BaseCollector copies it from Config.getStrategy on
     * every event that passes sampling.
     */
    public void setDnsStrategy(int dnsStrategy) {
        this.dnsStrategy = dnsStrategy;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Always the empty string set in createFromResults, since no setter assigns clientIp.
     */
    public String getClientIp() {
        return clientIp;
    }

    public int getDnsStrategy() {
        return dnsStrategy;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public String getUid() {
        return uid;
    }
}
