/*
 * Feeds the outcome of a network call back into ServerConfigRequest for the config given at
 * construction. a(...) passes the text from d().n() to parseResponse, and b(...) only logs the
 * IOException.
 */
package app.serverconfig;

import com.vivo.network.okhttp3.b0_2;
import com.vivo.network.okhttp3.e_2;
import com.vivo.network.okhttp3.z_2;

import app.device.helper.DeviceUtils;

import httpdns.HostDnsConfig;

import java.io.IOException;

/**
 * 网络对接相关类型 BC1010、BC1012、BC1013 的请求回调方法
 */
final class ServerConfigCallback implements e_2 {
    final HostDnsConfig config;

    ServerConfigCallback(HostDnsConfig config) {
        this.config = config;
    }

    @Override
    public final void a(z_2 response) throws IOException {
        try {
            if (response.d() != null) {
                ServerConfigRequest.parseResponse(this.config, response.d().n());
            }
        } finally {
            // Runs even when parsing throws, so d() is closed on every path where it is non-null.
            b0_2 responseBody = response.d();
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    @Override
    public final void b(IOException e) {
        DeviceUtils.logDebugNetwork("ServerConfigRequest", e.toString());
    }

}
