/*
 * Resolves a hostname by POSTing a signed JSON query to each configured HTTP DNS server in turn.
 * lookupIps checks that servers and a secret are configured, then, holding a lock on this
 * instance, walks the server list. For each server it builds the URL with buildVivoUrl, sends it
 * with requestVivo and parses the reply with HostResolver.parseHostIpList, stopping at the first
 * non-empty record. requestVivo lazily builds one OkHttpClient shared by all instances of this
 * class. Results go to the CaptureReporter: the server, the scheme and a retry count.
 */
package app.httpdns;

import android.content.Context;
import android.text.TextUtils;

import app.capture.CaptureReporter;
import app.device.helper.DeviceUtils;
import httpdns.HostRecord;
import httpdns.HostResolver;
import httpdns.HttpDnsConfig;
import httpdns.HttpDnsSigner;
import httpdns.SignToken;
import netutil.AddressUtil;

import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class VivoHttpDns {

    private static OkHttpClient sOkHttpClient;

    public final String[] lookupIps(String host, CaptureReporter cp) {
        // No account is needed here; a missing server list or secret sets the retry count to 1 and
        // returns null before any request.
        if (HttpDnsConfig.getInstance().getDnsServerList().size() == 0
                || HttpDnsConfig.getInstance().getHttpDnsSecret().isEmpty()) {
            cp.setRetryCount(1);
            return null;
        }
        HostRecord result = null;
        // The lock allows one lookup per instance at a time. Retry counts are 4 for a null parse,
        // 2 for IOException, 3 for JSONException and 0 on success, and a final empty record
        // becomes null with 4.
        synchronized (this) {
            ArrayList<String> serverList = HttpDnsConfig.getInstance().getDnsServerList();
            if (serverList != null && serverList.size() > 0) {
                for (String ip : serverList) {
                    try {
                        if (TextUtils.equals(host, ip)) {
                            DeviceUtils.logInfoNetwork("VivoHttpDns",
                                    "can not use http dns because the request domain equals to http dns server");
                            return null;
                        }
                        cp.setHost(ip);

                        String url = buildVivoUrl(ip, cp);
                        String response = requestVivo(url, host, ip, cp);
                        result = HostResolver.parseHostIpList(response);
                        if (result == null) {
                            // dns解析失败
                            cp.setRetryCount(4);
                        }
                        if (result == null || result.isEmpty()) {
                            continue;
                        }
                        //重试次数置为0
                        cp.setRetryCount(0);
                        break;
                    } catch (IOException ioException) {
                        DeviceUtils.logErrorThrowable("VivoHttpDns", ioException);
                        // 如果某个服务器访问失败则尝试访问list中的下个地址
                        cp.setRetryCount(2);
                    } catch (JSONException jsonException) {
                        DeviceUtils.logErrorThrowable("VivoHttpDns", jsonException);
                        cp.setRetryCount(3);
                    }
                }
            }
            if (result != null && result.isEmpty()) {
                cp.setRetryCount(4);
                DeviceUtils.logWarnNetwork("VivoHttpDns", "http dns result ip is empty");
                result = null;
            }
        }

        if (result == null || result.isEmpty()) {
            return null;
        }
        return result.getResolveIps();
    }

    /**
     * Signs the host being resolved, not the server. If signing fails or there is no application
     * context, it returns an empty string without contacting the server. When
     * AddressUtil.needsDefaultHost accepts the server address, the Host header becomes
     * resolver.example instead of that address.
     */
    private String requestVivo(String url, String host, String dnsServer, CaptureReporter cp) throws IOException {
        SignToken token = HttpDnsSigner.createSignTokenHashed(HttpDnsConfig.getInstance().getHttpDnsSecret(), host);
        if (token == null || !token.isValid()) {
            DeviceUtils.logWarnNetwork("VivoHttpDns", "sign failed");
            return "";
        }

        Context context = DeviceUtils.getAppContext();
        if (context == null) {
            return "";
        }
        if (AddressUtil.needsDefaultHost(dnsServer)) {
            dnsServer = "resolver.example";
        }
        if (sOkHttpClient == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.d(3, TimeUnit.SECONDS);
            builder.f(3, TimeUnit.SECONDS);
            // Accepts a certificate only when the hostname is a configured server and the default
            // verifier accepts it either for that name or, when needsDefaultHost accepts the name,
            // for resolver.example. This matches the Host header substitution above.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String url, SSLSession sslSession) {
                    ArrayList<String> mDnsServerList = HttpDnsConfig.getInstance().getDnsServerList();
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    return mDnsServerList != null && mDnsServerList.size() > 0 && mDnsServerList.contains(url)
                            && (defaultVerifier.verify(url, sslSession)
                            || (AddressUtil.needsDefaultHost(url) && defaultVerifier.verify("resolver.example", sslSession)));
                }
            });
            sOkHttpClient = builder.c();
        }

        try {
            // The body carries query set to 4, the host to resolve, the token's expire time as
            // timestamp, its signature, and the calling package name as from.
            JSONObject data = new JSONObject();
            data.put("query", 4);
            data.put("host", host);
            data.put("timestamp", token.getExpireTime());
            data.put("sign", token.getSignature());
            data.put("from", context.getPackageName());

            RequestBody body = RequestBody.create(MediaType.c("application/json"), data.toString());

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.g(url);
            requestBuilder.a("Accept-Language", "zh-CN,zh;q=0.9");
            requestBuilder.a("Host", dnsServer);
            requestBuilder.method("POST", body);

            Request request = requestBuilder.b();
            Response response = sOkHttpClient.newCall(request).k();
            cp.setPort(response.f());
            return response.d().n();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Both schemes use the /index path on the server address; only the scheme and the value passed
     * to setIp differ.
     */
    private static String buildVivoUrl(String ip, CaptureReporter cp) {
        String url;
        if(HttpDnsConfig.getInstance().isHttpsEnabled()) {
            url = "https://" + ip + "/index";
            cp.setIp("https://");
        }
        else{
            url = "http://" + ip + "/index";
            cp.setIp("http://");
        }
        return url;
    }
}
