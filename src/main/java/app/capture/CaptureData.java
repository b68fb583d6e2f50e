/*
 * Builds one JSON capture record per network call. The builder first seeds every key with a
 * placeholder (-1, an empty string or an empty array), so measurements that never arrive still
 * show up. Setters and the collect methods then overwrite keys as values become known. Per-request
 * details live in a CaptureRequestInfo: addRequest appends its JSON to a pending array,
 * resetRequestInfo starts a fresh one, and flushRequests copies the array into requests_info.
 * build wraps the builder's own JSONObject, so flushRequests should run first, and later builder
 * calls still reach the built record. JSON writes catch JSONException and log it rather than
 * propagate it.
 */
package app.capture;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.device.helper.DeviceUtils;
import app.network2.HttpClientConfig;
import com.vivo.network.okhttp3.u_2;
import httpdns.HttpDnsConfig;
import network.info.LocationInfoFetcher;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the builder's JSONObject itself, not a copy, so it shows anything the builder writes after
 * build.
 */
public final class CaptureData {
    private JSONObject data;

    CaptureData(CaptureDataBuilder builder){
        this.data = builder.data;
    }

    public final JSONObject getData() {
        return this.data;
    }

    public static final class CaptureDataBuilder {
        /**
         * Record under construction; its keys are seeded in the constructor and overwritten in
         * place.
         */
        private JSONObject data;
        /**
         * Pending per-request entries, copied into data only by flushRequests.
         */
        private JSONArray requests;
        /**
         * Request currently being filled; it is replaced by resetRequestInfo.
         */
        private CaptureRequestInfo requestInfo;
        /**
         * Must be an HttpClientConfig: the constructor casts it and calls isEnabled without a null
         * check, so null or another type throws there.
         */
        private u_2 clientConfig;

        public CaptureDataBuilder(u_2 clientConfig) {
            this.clientConfig = clientConfig;
            // Only when collection is enabled are location and client_ip seeded; otherwise those
            // keys stay absent, and collectNetwork also fills them only in that case.
            boolean isNetOpen = ((HttpClientConfig) clientConfig).isEnabled();
            JSONObject data = new JSONObject();
            try {
                data.put("request_id", "");
                // Flags.ENABLED is the starting value of both use_cronet and cancel_flag;
                // markCancelled later forces cancel_flag to true.
                data.put("use_cronet", Flags.ENABLED);
                data.put("cancel_flag", Flags.ENABLED);
                data.put("request_start_time", -1L);
                data.put("request_end_time", -1L);
                data.put("download_size", -1L);
                data.put("download_time", -1L);
                data.put("download_read_time", -1L);

                data.put("download_exception", "");
                data.put("network_type", "");
                data.put("network_available", -1);

                data.put("local_dns_address", "");
                data.put("operator_name", "");

                if(isNetOpen) {

                    data.put("location", "");
                    data.put("client_ip", "");
                }

                data.put("proxy_type", "");

                data.put("read_complete_time_stamp", -1L);
                // Placeholder array. flushRequests swaps in the collected array only when it has
                // entries, so a record with no requests keeps this empty one.
                data.put("requests_info", new JSONArray());
                data.put("exception_info", "");
                data.put("app_package_name", "");
                data.put("app_package_version", -1);
                data.put("model_name", "");
                data.put("bbk_model_name", "");
                data.put("network_sdk_version", -1);

            } catch (JSONException e) {
                DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
            }

            this.data = data;
            this.requests = new JSONArray();
            this.requestInfo = new CaptureRequestInfo();
        }

        public final void flushRequests() {
            if (this.requests.length() > 0) {
                try {
                    this.data.put("requests_info", this.requests);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        public final CaptureData build() {
            return new CaptureData(this);
        }

        public final void markCancelled() {
            try {
                this.data.put("cancel_flag", true);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
            }
        }

        /**
         * Appends the current request's JSON as it stands. Call resetRequestInfo before filling
         * the next request, or the same request object is appended again.
         */
        public final void addRequest() {
            if (this.requestInfo != null && this.requestInfo.getData() != null) {
                this.requests.put(this.requestInfo.getData());
            }
        }

        /**
         * Fills operator_name, client_ip and location from LocationInfoFetcher only when
         * collection is enabled; clientConfig is null-checked here, unlike in the constructor.
         * Null results leave the placeholders. It then always writes local_dns_address.
         */
        public final void collectNetwork(Application context) {
            int i;
            if(clientConfig != null && ((HttpClientConfig)clientConfig).isEnabled()){
                String isp = LocationInfoFetcher.getInstance().getIsp();
                if (isp != null) {
                    try {
                        this.data.put("operator_name", isp);
                    } catch (JSONException e) {
                        DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                    }
                }

                isp = LocationInfoFetcher.getClientIp();
                if (isp != null) {
                    try {
                        this.data.put("client_ip", isp);
                    } catch (JSONException e) {
                        DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                    }
                }

                isp = LocationInfoFetcher.getLocation();
                if (isp != null) {
                    try {
                        this.data.put("location", isp);
                    } catch (JSONException e2) {
                        DeviceUtils.logInfoNetwork("CaptureDataManager", e2.toString());
                    }
                }
            }

            // Collect DNS servers from the "*.dns" system properties
            LinkedList propAddresses = new LinkedList();
            try {
                // Runs the getprop command and parses each output line of the form [key]: [value].
                // The whole loop sits inside one try, so an exception on any line, such as a
                // failed lookup, stops reading and keeps only the addresses gathered so far.
                LineNumberReader reader = new LineNumberReader(new InputStreamReader(Runtime.getRuntime().exec("getprop").getInputStream()));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    int separatorIndex = line.indexOf("]: [");
                    if (separatorIndex != -1) {
                        // Worked example: for the line [net.dns1]: [v], separatorIndex points at
                        // "]: [", the key becomes net.dns1 (the leading bracket is skipped), and
                        // the value becomes v (the separator and the trailing bracket are
                        // dropped).
                        String key = line.substring(1, separatorIndex);
                        line = line.substring(separatorIndex + 4, line.length() - 1);
                        // Only keys ending in .dns or .dns1 through .dns4 count; a key ending in
                        // .dns5 is ignored.
                        if (key.endsWith(".dns") || key.endsWith(".dns1") || key.endsWith(".dns2") || key.endsWith(".dns3") || key.endsWith(".dns4")) {

                                // getByName turns the value into an InetAddress whose host address
                                // text is stored; a null or empty result is skipped.
                                InetAddress address = InetAddress.getByName(line);
                                if (address != null) {
                                    String hostAddress = address.getHostAddress();
                                    if (hostAddress != null && hostAddress.length() != 0) {
                                        propAddresses.add(hostAddress);
                                    }
                                }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] propServers = null;
            if (propAddresses.isEmpty()) {
                propServers = new String[0];
            } else {
                propServers = (String[]) propAddresses.toArray(new String[propAddresses.size()]);
            }

            // An empty property list gives a zero-length array, which leaves servers null and
            // sends control into the ConnectivityManager fallback.
            String[] servers = null;
            if (propServers != null) {
                if (propServers.length != 0) {
                    servers = propServers;
                }
            }

            // Fall back to the DNS servers of networks of the active network's type
            if (servers == null || servers.length == 0) {
                LinkedList networkAddresses = new LinkedList();
                if (context != null) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                        if (connectivityManager == null) {
                            servers = new String[0];
                        } else {
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo == null) {
                                servers = new String[0];
                            } else {
                                // Only networks whose type matches the active network's type
                                // contribute. With Wi-Fi active, the DNS servers of every Wi-Fi
                                // network are listed, and repeats are kept.
                                for (Network network : connectivityManager.getAllNetworks()) {
                                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                                    if (!(networkInfo == null || networkInfo.getType() != activeNetworkInfo.getType())) {
                                        // Any exception here, including one from
                                        // getLinkProperties, ends the scan of the remaining
                                        // networks but keeps the addresses already collected.
                                        for (InetAddress hostAddress : connectivityManager.getLinkProperties(network).getDnsServers()) {
                                            networkAddresses.add(hostAddress.getHostAddress());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always rebuilt from networkAddresses. With a null context or no active network
                // the result is an empty array.
                servers = networkAddresses.isEmpty() ? new String[0] : (String[]) networkAddresses.toArray(new String[networkAddresses.size()]);
            }

            // Each server is followed by " / ", so servers a and b give "a / b / ". No servers
            // yields an empty string, which still replaces the placeholder.
            StringBuffer stringBuffer = new StringBuffer();
            if (servers != null) {
                for (i = 0; i < servers.length; i++) {
                    stringBuffer.append(servers[i]);
                    stringBuffer.append(" / ");
                }
            }
            String dnsAddresses = stringBuffer.toString();
            if (dnsAddresses != null) {
                try {
                    this.data.put("local_dns_address", dnsAddresses);
                } catch (JSONException e) {
                    DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        /**
         * Stamps a fresh random request_id on each call, so calling it twice replaces the id. uid
         * has no placeholder and is added only when HttpDnsConfig returns one.
         */
        public final void collectDeviceInfo(Application application) {
            String requestId = UUID.randomUUID().toString();
            if (requestId != null) {
                try {
                    this.data.put("request_id", requestId);
                } catch (JSONException e) {
                    DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                }
            }

            String uid = HttpDnsConfig.getInstance().getUid();
            if (uid != null) {
                try {
                    this.data.put("uid", uid);
                } catch (JSONException e2) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e2.toString());
                }
            }

            // Network type, package name and version need the Application. With null, only those
            // keys keep their placeholders, and the device fields below are still filled.
            if (application != null) {
                String networkType;
                ConnectivityManager connectivityManager;
                NetworkInfo activeNetworkInfo;
                // getActiveNetworkInfo runs inside the same try, so a failure there also nulls
                // both values and ends in UNKNOWN.
                try {
                    connectivityManager = (ConnectivityManager) application.getSystemService("connectivity");
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e3) {
                    connectivityManager = null;
                    activeNetworkInfo = null;
                }
                if (connectivityManager == null) {
                    // the network state could not be queried
                    networkType = "UNKNOWN";
                } else if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    // With no active network, or one that is not available, network_type stays an
                    // empty string, the same as its placeholder.
                    networkType = "";
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "Wi-Fi";
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtype codes map to a generation label; for example 13 gives 4G and
                    // 5 gives 3G. Any code not listed falls through to the subtype name.
                    switch (activeNetworkInfo.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            networkType = "2G";
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = "3G";
                            break;
                        case 13:
                        case 18:
                            networkType = "4G";
                            break;
                        default:
                            // Only the names TD-SCDMA, WCDMA and CDMA2000, in any letter case,
                            // turn an unlisted code into 3G; every other name gives UNKNOWN.
                            String subtypeName = activeNetworkInfo.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                networkType = "3G";
                            } else {
                                networkType = "UNKNOWN";
                            }
                            break;
                    }
                } else {
                    networkType = "UNKNOWN";
                }

                try {
                    this.data.put("network_type", networkType);
                } catch (JSONException e) {
                    DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                }

                String packageName = application.getPackageName();
                if (packageName != null) {
                    try {
                        this.data.put("app_package_name", packageName);
                    } catch (JSONException e) {
                        DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                    }
                }

                // A negative version code leaves the -1 placeholder.
                int readVersionCode = DeviceUtils.readVersionCode(application);
                if (readVersionCode >= 0) {
                    try {
                        this.data.put("app_package_version", readVersionCode);
                    } catch (JSONException e) {
                        DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                    }
                }
            }

            String deviceName = DeviceUtils.getDeviceName();
            if (deviceName != null) {
                try {
                    this.data.put("model_name", deviceName);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }

            // deviceName is reused to hold the product version, which is written to
            // bbk_model_name.
            deviceName = DeviceUtils.getProductVersion();
            if (deviceName != null) {
                try {
                    this.data.put("bbk_model_name", deviceName);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }

            try {
                // Written on every call, replacing the -1 placeholder with a fixed value.
                this.data.put("network_sdk_version", "40323");
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
            }
        }

        /**
         * dns_strategy has no placeholder, so the key exists only after a non-negative strategy is
         * set; negative values are ignored.
         */
        public final void setDnsStrategy(int strategy) {
            if (strategy >= 0) {
                try {
                    this.data.put("dns_strategy", strategy);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        public final void setExceptionInfo(String exceptionInfo) {
            if (exceptionInfo != null) {
                try {
                    this.data.put("exception_info", exceptionInfo);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        public final CaptureRequestInfo getRequestInfo() {
            return this.requestInfo;
        }

        public final void setProxyType(String proxyType) {
            if (proxyType != null) {
                try {
                    this.data.put("proxy_type", proxyType);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        /**
         * A zero or negative timestamp is ignored and the -1 placeholder stays.
         */
        public final void setReadCompleteTime(long time) {
            if (time > 0) {
                try {
                    this.data.put("read_complete_time_stamp", time);
                } catch (JSONException e) {
                    DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        /**
         * Same guard as setReadCompleteTime: only positive start times replace -1.
         */
        public final void setRequestStartTime(long startTime) {
            if (startTime > 0) {
                try {
                    this.data.put("request_start_time", startTime);
                } catch (JSONException e) {
                    DeviceUtils.logInfoNetwork("CaptureDataManager", e.toString());
                }
            }
        }

        /**
         * Starts a new request record with all placeholders; the previous one stays in requests
         * only if addRequest ran before this.
         */
        public final void resetRequestInfo() {
            this.requestInfo = new CaptureRequestInfo();
        }
    }
}
