/*
 * Keeps the route part of a request record: domain, DNS resolve time, resolved server IPs and
 * port. Each is seeded with a placeholder and overwritten only by a value that passes its setter's
 * guard. CaptureRequestInfo.flushRouteInfo reads it through getData.
 */
package app.capture;

import app.device.helper.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptureRouteInfo {
    private JSONObject data;

    public CaptureRouteInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("domain", "");
            object.put("dns_resolve_time", -1L);
            object.put("server_ip_address_list", "");
            object.put("port", -1);
        } catch (JSONException e) {
            DeviceUtils.logErrorNetwork("CaptureRouteInfoManager", e.toString());
        }
        this.data = object;
    }

    /**
     * Zero or negative resolve times are ignored and -1 stays.
     */
    public final void setDnsResolveTime(long resolveTime) {
        if (resolveTime > 0) {
            try {
                this.data.put("dns_resolve_time", resolveTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRouteInfoManager", e.toString());
            }
        }
    }

    public final void setDomain(String domain) {
        if (domain != null) {
            try {
                this.data.put("domain", domain);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRouteInfoManager", e.toString());
            }
        }
    }

    final JSONObject getData() {
        return this.data;
    }

    /**
     * Port 0 or below keeps the -1 placeholder.
     */
    public final void setPort(int port) {
        if (port > 0) {
            try {
                this.data.put("port", port);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRouteInfoManager", e.toString());
            }
        }
    }

    /**
     * Joins addresses with a trailing comma, so {a, b} becomes "a,b,". An empty array leaves the
     * placeholder, and a null array throws NullPointerException at the length check.
     */
    public final void setServerIpAddressList(String[] ips) {
        if (ips.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String ip : ips) {
                stringBuilder.append(ip);
                stringBuilder.append(",");
            }
            try {
                this.data.put("server_ip_address_list", stringBuilder.toString());
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRouteInfoManager",e .toString());
            }
        }
    }
}
