/*
 * Seeds the JSON record for one DNS lookup with placeholder values. CaptureRequestInfo.addDnsInfo
 * later sets dns_order and appends data to its list.
 */
package app.capture;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public final class CaptureDnsInfo {
    /**
     * Package-private so CaptureRequestInfo can read and fill it directly.
     */
    JSONObject data;

    public CaptureDnsInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("dns_phase", "");
            object.put("dns_status", Flags.ENABLED);
            object.put("dns_host", "");
            object.put("main_domain", Flags.ENABLED);
            object.put("dns_cost", -1L);
            object.put("error_info", "");
            object.put("dns_result_ip", "");
            object.put("http_dns_scheme", "");
            object.put("http_dns_status_code", -1);
            object.put("http_dns_response_code", -1);
            object.put("http_dns_server_ip", "");
            object.put("dns_order", -1);
        } catch (JSONException e) {
            VLog.e("CaptureDnsInfoManager", e.toString());
        }
        this.data = object;
    }
}
