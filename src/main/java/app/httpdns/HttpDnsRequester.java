/*
 * Base HTTP fetcher for HTTP DNS lookups. It lazily builds one OkHttpClient, held in a static
 * field and so shared by every instance, including subclass instances. It sends a GET with a
 * custom Host header and returns the response body as a string. HttpDnsResolver calls it once per
 * DNS server it tries, and every failure reaches the caller as an IOException.
 */
package app.httpdns;

import app.capture.CaptureReporter;
import httpdns.HttpDnsConfig;

import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpDnsRequester {

    private static OkHttpClient sOkHttpClient;

    protected String fetch(String url, String requestDomain, CaptureReporter cp) throws IOException {
        if (sOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.d(3, TimeUnit.SECONDS);
            builder.f(3, TimeUnit.SECONDS);
            // A TLS certificate is accepted only when the peer hostname is one of the configured
            // DNS servers and the platform default verifier also accepts it. A null or empty
            // server list rejects every handshake.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String url, SSLSession sslSession) {
                    ArrayList<String> mDnsServerList = HttpDnsConfig.getInstance().getDnsServerList();
                    return mDnsServerList != null && mDnsServerList.size() > 0 && mDnsServerList.contains(url)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(url, sslSession);
                }
            });
            sOkHttpClient = builder.c();
        }

        try {
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.g(url);
            requestBuilder.a("Accept-Language", "zh-CN,zh;q=0.9");
            requestBuilder.a("Host", requestDomain);
            requestBuilder.method("GET", null);

            Request request = requestBuilder.b();

            Response response = sOkHttpClient.newCall(request).k();
            cp.setPort(response.f());
            return response.d().n();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
