/*
 * Fetches the device's client IP, location and ISP from a remote endpoint, keeps them in static
 * fields, and tracks an id for the current network. init registers the instance once as a listener
 * with NetworkChangeNotifier and stores the context and client. After that, each change to a
 * connected network records its type, clears the cached id and, when the stored client is enabled,
 * requests the location again; a disconnect only clears the id. Results arrive asynchronously: a
 * good response is parsed into the static fields, and a failure clears them.
 */
package network.info;

import android.content.Context;
import android.text.TextUtils;

import app.device.helper.DeviceUtils;
import app.network2.HttpClientConfig;

import com.vivo.network.okhttp3.e_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;

import java.io.IOException;

import org.json.JSONObject;

public final class LocationInfoFetcher implements Callback {
    /**
     * The three values are static, so every instance and the static getters share them; they stay
     * empty until a response is parsed.
     */
    private static String clientIp = "";
    private static String isp = "";
    private static String location = "";
    private u_2 httpClient;
    private boolean initialized;
    private Context context;
    /**
     * -1 means not yet computed; both network fields start at -1.
     */
    private int networkId;
    private int networkType;

    private static final class InstanceHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        private static final LocationInfoFetcher instance = new LocationInfoFetcher();
    }

    public LocationInfoFetcher() {
        this.initialized = false;
        this.networkType = -1;
        this.networkId = -1;
    }

    public static LocationInfoFetcher getInstance() {
        return InstanceHolder.instance;
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static String getLocation() {
        return location;
    }

    @Override
    public void onNetworkChanged(int type) {
        this.networkType = type;
        this.networkId = -1;
        HttpClientConfig client = this.httpClient;
        if (client != null && client.isEnabled()) {
            requestLocation();
        }
    }

    @Override
    public void resetNetworkId() {
        this.networkId = -1;
    }

    public int getNetworkId() {
        // For any type other than 2, the id is the type code itself, so type 1 returns 1. For type
        // 2 the id is the SSID hash, cached until the next change or reset; an unreadable SSID
        // returns unknown-wifi, so every such network shares one id.
        int type = this.networkType;
        if (type != 2) {
            return type;
        }
        // On Wi-Fi the id is derived from the SSID.
        HttpClientConfig client = this.httpClient;
        if (client == null || !client.isEnabled() || this.context == null) {
            return this.networkType;
        }
        if (this.networkId == -1) {
            this.networkId = WifiUtils.getWifiSsid(this.context).hashCode();
        }
        return this.networkId;
    }

    public String getIsp() {
        // An empty ISP starts a new request, but this call still returns the current empty value;
        // the result reaches only later calls.
        if (TextUtils.isEmpty(isp)) {
            requestLocation();
        }
        return isp;
    }

    public void init(Context context, u_2 client) {
        // NetworkChangeNotifier.init must run before addListener, because addListener registers
        // the receiver with the stored context. Later init calls only replace the client and
        // context.
        if (!this.initialized) {
            NetworkChangeNotifier.getInstance().init(context);
            NetworkChangeNotifier.getInstance().addListener(this);
            this.initialized = true;
        }
        this.httpClient = client;
        this.context = context;
    }

    public void requestLocation() {
        w_2.a_2 builder = new w_2.a_2();
        // A test points the request at a local server with -Dsafecenter.location.url=<url>.
        builder.g(System.getProperty("safecenter.location.url", "https://conf.example/kernel/location.do?coreVersionCode=23200&hostAppID=0&countrycode=N"));
        builder.d("GET", null);
        w_2 request = builder.b();
        // The callback object clears all three values in its IOException method and hands any
        // response to parseLocationResponse.
        new u_2().s(request).f(new e_2() {
            @Override
            public final void b(IOException iOException) {
                LocationInfoFetcher.clientIp = "";
                LocationInfoFetcher.location = "";
                LocationInfoFetcher.isp = "";
            }

            @Override
            public final void a(z_2 response) throws IOException {
                LocationInfoFetcher.parseLocationResponse(LocationInfoFetcher.this, response);
            }
        });
    }

    /**
     * Values are overwritten only when the body parses, the ret code is 0 and a non-null data
     * object is present. Any exception keeps the previous values.
     */
    static void parseLocationResponse(LocationInfoFetcher locationFetcher, z_2 response) {
        JSONObject data;
        if (response == null) {
            return;
        }
        try {
            if (response.d() != null) {
                JSONObject root = new JSONObject(response.d().n());
                if (DeviceUtils.parseRetCode(root) != 0 || TextUtils.isEmpty("data") || root.isNull("data")) {
                    data = null;
                } else {
                    data = root.getJSONObject("data");
                }
                if (data != null) {
                    clientIp = DeviceUtils.getJsonString("clientIP", data);
                    location = DeviceUtils.getJsonString("location", data);
                    isp = DeviceUtils.getJsonString("isp", data);
                }
            }
        } catch (Exception e) {
        }
    }
}
