/*
 * Stand-in for the HTTP-DNS SDK's per-lookup record (com.vivo.httpdns.collector.DataInfo), which no
 * registry serves: the host, how it was resolved ("local" or "http"), the costs in ms and the addresses.
 */
package com.vivo.httpdns.collector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfo {
    private final String host;
    private final String type;
    private final long totalCost;
    private final long httpCost;
    private final String[] ips;

    public DataInfo(String host, String type, long totalCost, long httpCost, String[] ips) {
        this.host = host;
        this.type = type;
        this.totalCost = totalCost;
        this.httpCost = httpCost;
        this.ips = ips;
    }

    public String getHost() {
        return host;
    }

    public String getType() {
        return type;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public long getHttpCost() {
        return httpCost;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("host", host);
        object.put("type", type);
        object.put("total_cost", totalCost);
        object.put("http_cost", httpCost);
        JSONArray array = new JSONArray();
        if (ips != null) {
            for (String ip : ips) {
                array.put(ip);
            }
        }
        object.put("ips", array);
        return object;
    }
}
