/*
 * Holds the JSON record for a single request: timings, connection and HTTP/2 stream fields, the
 * route, and an ordered list of DNS attempts. The constructor seeds the keys with placeholders and
 * creates one route record and one DNS record. Setters overwrite a key only when the value passes
 * its guard, usually a positive number or a non-null string. For DNS attempts, fill the record
 * from getDnsInfo, append it with addDnsInfo, start the next with resetDnsInfo, and copy the list
 * into dns_info with flushDnsInfos. flushRouteInfo copies the route in the same way. CaptureData
 * reads the finished object through getData.
 */
package app.capture;

import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CaptureRequestInfo {
    private JSONObject data;
    /**
     * DNS attempts collected by addDnsInfo; they are not part of data until flushDnsInfos runs.
     */
    private JSONArray dnsInfos;
    private CaptureRouteInfo routeInfo;
    private CaptureDnsInfo dnsInfo;

    public CaptureRequestInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("http_response_code", -1);
            object.put("range_request_header", "");
            object.put("content_length", -1L);
            object.put("request_url", "");
            object.put("server_ip", "");
            object.put("protocol_name", "");

            object.put("tcp_connect_time", -1L);
            object.put("ssl_connect_time", -1L);
            object.put("connection_id", -1);
            object.put("connection_create_time", -1L);
            object.put("connection_idle_time", -1L);

            object.put("h2_connection_concurrent_stream_count", -1);
            object.put("h2_connection_unacknowledged_bytes_read", -1L);
            object.put("h2_connection_bytes_write_in_left_window", -1L);
            object.put("h2_stream_id", "");
            object.put("h2_stream_unacknowledged_bytes_read", -1L);
            object.put("h2_stream_bytes_write_in_left_window", -1L);


            object.put("receive_response_time", -1L);
            object.put("request_consume_time", -1L);


            // Empty placeholder, replaced by the route object only when flushRouteInfo is called.
            object.put("network_route_info", new JSONObject());

            object.put("exception_info", "");

            object.put("dns_type", -1);
            object.put("dns_info", new JSONArray());

        } catch (JSONException e) {
            DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
        }
        this.data = object;
        dnsInfos = new JSONArray();
        this.routeInfo = new CaptureRouteInfo();
        this.dnsInfo = new CaptureDnsInfo();
    }

    /**
     * An empty list leaves the placeholder array in dns_info.
     */
    public final void flushDnsInfos() {
        if (this.dnsInfos.length() > 0) {
            try {
                this.data.put("dns_info", dnsInfos);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * dns_order is the 1-based position the record takes: the first add sees length 0 and stores
     * 1, the next stores 2. Call resetDnsInfo before filling the next attempt, or the same record
     * object is appended again.
     */
    public final void addDnsInfo() {
        if (this.dnsInfo != null && this.dnsInfo.data != null) {
            try {
                this.dnsInfo.data.put("dns_order", this.dnsInfos.length() + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.dnsInfos.put(this.dnsInfo.data);
        }
    }

    /**
     * Writes the route object into network_route_info; call it after filling the route through
     * getRouteInfo.
     */
    public final void flushRouteInfo() {
        if (this.routeInfo != null && this.routeInfo.getData() != null) {
            try {
                this.data.put("network_route_info", this.routeInfo.getData());
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * Like most setters here, zero or negative input is ignored, so the -1 placeholder survives.
     */
    public final void setConnectionCreateTime(long connectionCreateTime) {
        if (connectionCreateTime > 0) {
            try {
                this.data.put("connection_create_time", connectionCreateTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager",e .toString());
            }
        }
    }

    public final void setConnectionId(int connectionId) {
        if (connectionId > 0) {
            try {
                this.data.put("connection_id", connectionId);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager",e .toString());
            }
        }
    }

    public final void setConnectionIdleTime(long connectionIdleTime) {
        if (connectionIdleTime > 0) {
            try {
                this.data.put("connection_idle_time", connectionIdleTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager",e .toString());
            }
        }
    }

    /**
     * No guard: zero or negative lengths also overwrite the placeholder.
     */
    public final void setContentLength(long contentLength) {
        try {
            this.data.put("content_length", contentLength);
        } catch (JSONException e) {
            DeviceUtils.logErrorNetwork("CaptureRequestInfoManager",e .toString());
        }
    }

    public final void setExceptionInfo(String exceptionInfo) {
        if (exceptionInfo != null) {
            try {
                this.data.put("exception_info", exceptionInfo);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager",e .toString());
            }
        }
    }

    public final CaptureDnsInfo getDnsInfo() {
        return this.dnsInfo;
    }

    /**
     * Package-private accessor used by CaptureData.addRequest.
     */
    final JSONObject getData() {
        return this.data;
    }

    public final CaptureRouteInfo getRouteInfo() {
        return this.routeInfo;
    }

    /**
     * Only codes above 100 are kept: 200 is stored, while 100 or less leaves -1.
     */
    public final void setHttpResponseCode(int responseCode) {
        if (responseCode > 100) {
            try {
                this.data.put("http_response_code", responseCode);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * dns_from_cache has no placeholder, so the key appears only once this is called.
     */
    public final void setDnsFromCache(boolean fromCache) {
        try {
            this.data.put("dns_from_cache", fromCache);
        } catch (JSONException e) {
            DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
        }
    }

    public final void setProtocolName(String protocolName) {
        if (protocolName != null) {
            try {
                this.data.put("protocol_name", protocolName);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * TextUtils.isEmpty rejects both null and the empty string.
     */
    public final void setRangeRequestHeader(String rangeRequestHeader) {
        if (!(TextUtils.isEmpty(rangeRequestHeader))) {
            try {
                this.data.put("range_request_header", rangeRequestHeader);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    public final void setRequestConsumeTime(long requestConsumeTime) {
        if (requestConsumeTime > 0) {
            try {
                this.data.put("request_consume_time", requestConsumeTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    public final void setRequestUrl(String requestUrl) {
        if (requestUrl != null) {
            try {
                this.data.put("request_url", requestUrl);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * Replaces only the current DNS record; entries already appended stay in dnsInfos.
     */
    public final void resetDnsInfo() {
        this.dnsInfo = new CaptureDnsInfo();
    }

    public final void setReceiveResponseTime(long receiveResponseTime) {
        if(receiveResponseTime > 0) {
            try {
                this.data.put("receive_response_time", receiveResponseTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }


    public final void setServerIp(String serverIp) {
        if (serverIp != null) {
            try {
                this.data.put("server_ip", serverIp);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    /**
     * Zero is accepted here, unlike in the time setters; negative values keep -1.
     */
    public final void setDnsType(int dnsType) {
        if (dnsType >= 0) {
            try {
                this.data.put("dns_type", dnsType);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    public final void setSslConnectTime(long sslConnectTime) {
        if (sslConnectTime > 0) {
            try {
                this.data.put("ssl_connect_time", sslConnectTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }

    public final void setTcpConnectTime(long tcpConnectTime) {
        if (tcpConnectTime > 0) {
            try {
                this.data.put("tcp_connect_time", tcpConnectTime);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureRequestInfoManager", e.toString());
            }
        }
    }
}
