/*
 * Resolves a hostname to IP addresses through one of three HTTP DNS protocols, picked by the mode
 * fixed at construction: 0 uses resolveAli, 1 uses resolveBaidu, and any other value uses
 * resolveTencent. lookupIps checks the shared HttpDnsConfig for the credentials that mode needs,
 * then queryResult hands off to the mode's resolver. The resolver walks the configured server
 * list, builds a signed or encrypted URL, fetches it through the base class and turns the reply
 * into a HostRecord. Each step reports on the CaptureReporter the server tried, the scheme, and a
 * retry count that ends as the last failure's value or 0 on success.
 */
package app.httpdns;

import android.text.TextUtils;

import app.capture.CaptureReporter;
import app.device.helper.DeviceUtils;
import httpdns.HostRecord;
import httpdns.HostResolver;
import httpdns.HttpDnsConfig;
import httpdns.HttpDnsSigner;
import httpdns.SignToken;
import network.info.LocationInfoFetcher;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public final class HttpDnsResolver extends HttpDnsRequester {

    /**
     * Only 0 and 1 are matched explicitly; every other value takes the Tencent path in queryResult
     * and lookupIps.
     */
    public final int netWorkMode; // 网络模式 ali ,baidu ,tencent
    public HttpDnsResolver(int netWorkMode) {
        super();
        this.netWorkMode = netWorkMode;
    }
    
    /**
     * Tries servers in list order and stops at the first that yields a non-empty record. Per
     * server the retry count is set to 4 when parsing returns null, 2 on IOException, 3 on
     * JSONException and 0 on success. Because result is not reset when a later server throws, an
     * empty record from server A followed by an IOException from server B still ends with the
     * count set to 4 and null returned.
     */
    private synchronized HostRecord resolveAli(String host, CaptureReporter cp) {
        HostRecord result = null;
        ArrayList<String> mDnsServerList = HttpDnsConfig.getInstance().getDnsServerList();
        if (mDnsServerList != null && mDnsServerList.size() > 0) {
            for (String ipString : mDnsServerList) {
                try {
                    // Asking a DNS server to resolve its own name is refused outright. Null is
                    // returned at once, even mid-loop, and the retry count keeps whatever an
                    // earlier server set.
                    if (TextUtils.equals(host, ipString)) {
                        DeviceUtils.logInfoNetwork("AliHttpDns", "can not use http dns because the request domain equals to http dns server");
                        return null;
                    }
                    cp.setHost(ipString);

                    String url = buildAliUrl(ipString, host, cp);
                    String jsonString = fetch(url, ipString, cp);
                    result = HostResolver.parseHostIps(jsonString);
                    if (result == null) {
                        // dns解析失败
                        cp.setRetryCount(4);
                    }
                    // An empty but non-null record moves on to the next server without changing
                    // the retry count; the check after the loop turns a final empty record into
                    // null.
                    if (result == null || result.isEmpty()) {
                        continue;
                    }
                    //重试次数置为0
                    cp.setRetryCount(0);
                    break;
                } catch (IOException ioException) {
                    DeviceUtils.logErrorThrowable("AliHttpDns", ioException);
                    // 如果某个服务器访问失败则尝试访问list中的下个地址
                    cp.setRetryCount(2);
                } catch (JSONException jsonException) {
                    DeviceUtils.logErrorThrowable("AliHttpDns", jsonException);
                    cp.setRetryCount(3);
                }
            }
        }
        if (result != null && result.isEmpty()) {
            cp.setRetryCount(4);
            DeviceUtils.logInfoNetwork("AliHttpDns", "http dns result ip is empty");
            result = null;
        }
        return result;
    }

    /**
     * Uses the same server walk and retry-count values as resolveAli, but builds an MD5-signed URL
     * with buildBaiduUrl and parses the reply with HostResolver.parseDataIps.
     */
    private synchronized HostRecord resolveBaidu(String host, CaptureReporter cp) {
        HostRecord result = null;
        ArrayList<String> mDnsServerList = HttpDnsConfig.getInstance().getDnsServerList();
        if (mDnsServerList != null && mDnsServerList.size() > 0) {
            for (String ipString : mDnsServerList) {
                try {
                    if (TextUtils.equals(host, ipString)) {
                        DeviceUtils.logInfoNetwork("BaiduHttpDns", "can not use http dns because the request domain equals to http dns server");
                        return null;
                    }
                    cp.setHost(ipString);

                    String url = buildBaiduUrl(ipString, host, cp);
                    String jsonString = fetch(url, ipString, cp);
                    result = HostResolver.parseDataIps(jsonString);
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
                    //如果某个服务器访问失败则尝试访问list中的下个地址
                    DeviceUtils.logErrorThrowable("BaiduHttpDns", ioException);
                    cp.setRetryCount(2);
                } catch (JSONException jsonException) {
                    DeviceUtils.logErrorThrowable("BaiduHttpDns", jsonException);
                    cp.setRetryCount(3);
                }
            }
        }
        if (result != null && result.isEmpty()) {
            cp.setRetryCount(4);
            DeviceUtils.logInfoNetwork("BaiduHttpDns", "http dns result ip is empty");
            result = null;
        }
        return result;
    }

    private synchronized HostRecord resolveTencent(String host, CaptureReporter cp) {
        HostRecord result = null;
        ArrayList<String> mDnsServerList = HttpDnsConfig.getInstance().getDnsServerList();
        if (mDnsServerList != null && mDnsServerList.size() > 0) {
            for (String ipString : mDnsServerList) {
                try {
                    if (TextUtils.equals(host, ipString)) {
                        DeviceUtils.logInfoNetwork("TencentHttpDns", "can not use http dns because the request domain equals to http dns server");
                        return null;
                    }
                    cp.setHost(ipString);

                    String url = buildTencentUrl(ipString, host, cp);
                    String response = fetch(url, ipString, cp);
                    // Over HTTPS the body is used as is; over plain HTTP it is DES-decrypted with
                    // the same secret buildTencentUrl uses to encrypt the hostname.
                    if(!HttpDnsConfig.getInstance().isHttpsEnabled()) {
                        response = DeviceUtils.decryptDes(response, HttpDnsConfig.getInstance().getHttpDnsSecret());
                    }
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(response)){
                        // String.split drops trailing empty pieces, so a reply ending in ';' adds
                        // no empty address.
                        String[] resolveIp = response.split(";");
                        if (resolveIp != null && resolveIp.length > 0) {
                            result = new HostRecord(host, resolveIp,
                                    LocationInfoFetcher.getInstance().getNetworkId(), System.currentTimeMillis() + HttpDnsConfig.getInstance().getDnsCacheTimeMillis());
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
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
                    //如果某个服务器访问失败则尝试访问list中的下个地址
                    DeviceUtils.logErrorThrowable("TencentHttpDns", ioException);
                    cp.setRetryCount(2);
                }
            }
        }
        if (result != null && result.isEmpty()) {
            cp.setRetryCount(4);
            DeviceUtils.logWarnNetwork("TencentHttpDns", "http dns result ip is empty");
            result = null;
        }
        return result;
    }

    /**
     * Every mode passes the call unchanged to the base fetch; being final, it cannot be overridden
     * further.
     */
    @Override
    protected final String fetch(String urlString, String host, CaptureReporter cp) throws IOException {
        switch (netWorkMode) {
            case 0:
                return super.fetch(urlString, host, cp);
            case 1:
                return super.fetch(urlString, host, cp);
            default:
                return super.fetch(urlString, host, cp);
        }
    }

    /**
     * This method and the resolvers it calls all lock this instance, so at most one lookup per
     * resolver runs at a time; the nested locks are re-entrant.
     */
    public final synchronized HostRecord queryResult(String host, CaptureReporter cp) {
        switch (netWorkMode) {
            case 0:
                return resolveAli(host, cp);
            case 1:
                return resolveBaidu(host, cp);
            default:
                return resolveTencent(host, cp);
        }
    }

    /**
     * Modes 0 and 1 need a non-empty account, server list and secret; the Tencent path also needs
     * a token. Any missing value sets the retry count to 1 and returns null without any network
     * access. Otherwise a failed or empty lookup returns null, and a successful one returns the
     * resolved IP array.
     */
    public final String[] lookupIps(String host, CaptureReporter cp) {
        HostRecord result = null;
        switch (netWorkMode){
            case 0:
                if(HttpDnsConfig.getInstance().getHttpDnsAccount().isEmpty() ||
                        HttpDnsConfig.getInstance().getDnsServerList().size() == 0 ||
                        HttpDnsConfig.getInstance().getHttpDnsSecret().isEmpty()){
                    cp.setRetryCount(1);
                    return null;
                }
                result = queryResult(host, cp);
                if (result == null || result.isEmpty()) {
                    return null;
                }
                return (result.getResolveIps());

            case 1:
                if(HttpDnsConfig.getInstance().getHttpDnsAccount().isEmpty() ||
                        HttpDnsConfig.getInstance().getDnsServerList().size() == 0 ||
                        HttpDnsConfig.getInstance().getHttpDnsSecret().isEmpty()){
                    cp.setRetryCount(1);
                    return null;
                }
                result = queryResult(host, cp);
                if (result == null || result.isEmpty()) {
                    return null;
                }
                return (result.getResolveIps());

            default:
                if(HttpDnsConfig.getInstance().getHttpDnsAccount().isEmpty()
                        || HttpDnsConfig.getInstance().getHttpDnsSecret().isEmpty() ||
                        HttpDnsConfig.getInstance().getDnsServerList().size() == 0 ||
                        HttpDnsConfig.getInstance().getHttpDnsToken().isEmpty()){
                    DeviceUtils.logInfoNetwork("TencentHttpDns", "tencent http dns request parameters is null");
                    cp.setRetryCount(1);
                    return null;
                }else {
                    result = queryResult(host, cp);
                    if (result == null || result.isEmpty()) {
                        return null;
                    }
                    return (result.getResolveIps());
                }
        }
    }

    /**
     * Returns an empty string when signing fails, before any scheme is recorded on the reporter.
     * Over HTTPS the URL is /<account>/d?host=<name> with no signature. Over HTTP it is
     * /<account>/sign_d, with t set to the token's expire time and s to its signature. setIp
     * receives the scheme string.
     */
    private static String buildAliUrl(String httpdnsIp, String hostname, CaptureReporter cp) {
        SignToken token = HttpDnsSigner.createSignToken(HttpDnsConfig.getInstance().getHttpDnsSecret(), hostname);
        if (token == null || !token.isValid()) {
            DeviceUtils.logWarnNetwork("AliHttpDns", "sign failed");
            return "";
        }
        String url;
        if (HttpDnsConfig.getInstance().isHttpsEnabled()) {
            url = "https://" + httpdnsIp + "/" + HttpDnsConfig.getInstance().getHttpDnsAccount() + "/d?host=" + hostname;
            cp.setIp("https://");
        } else {
            url = "http://" + httpdnsIp + "/" + HttpDnsConfig.getInstance().getHttpDnsAccount() + "/sign_d?host=" + hostname + "&t=" + token.getExpireTime() + "&s=" + token.getSignature();
            cp.setIp("http://");
        }
        return url;
    }

    /**
     * Uses an MD5 sign token. The /v3/resolve query with account_id, dn, t and sign is the same
     * for both schemes; only the scheme and the value passed to setIp differ.
     */
    private static String buildBaiduUrl(String httpdnsIp, String hostname, CaptureReporter cp) {
        SignToken token = HttpDnsSigner.createMd5SignToken(HttpDnsConfig.getInstance().getHttpDnsSecret(), hostname);
        if (token == null || !token.isValid()) {
            DeviceUtils.logWarnNetwork("BaiduHttpDns", "sign failed");
            return "";
        }
        String url;
        if (HttpDnsConfig.getInstance().isHttpsEnabled()) {
            url = "https://" + httpdnsIp + "/v3/resolve?account_id=" + HttpDnsConfig.getInstance().getHttpDnsAccount() + "&dn=" + hostname + "&t=" + token.getExpireTime() + "&sign=" + token.getSignature();
            cp.setIp("https://");
        } else {
            url = "http://" + httpdnsIp + "/v3/resolve?account_id=" + HttpDnsConfig.getInstance().getHttpDnsAccount() + "&dn=" + hostname + "&t=" + token.getExpireTime() + "&sign=" + token.getSignature();
            cp.setIp("http://");
        }
        return url;
    }

    /**
     * Needs no signing. Over HTTPS the plain hostname and the account token go in the query; over
     * HTTP the hostname is DES-encrypted with the secret and no token is sent.
     */
    private static String buildTencentUrl(String httpdnsIp, String hostname, CaptureReporter cp) {
        if(HttpDnsConfig.getInstance().isHttpsEnabled()){
            String url = "https://" + httpdnsIp + "/d?dn=" + hostname +
                    "&id=" + HttpDnsConfig.getInstance().getHttpDnsAccount() +
                    "&token=" + HttpDnsConfig.getInstance().getHttpDnsToken();
            cp.setIp("https://");
            return url;

        }else {
            String url = "http://" + httpdnsIp + "/d?dn=" +
                    DeviceUtils.encryptDes(hostname, HttpDnsConfig.getInstance().getHttpDnsSecret()) +
                    "&id=" + HttpDnsConfig.getInstance().getHttpDnsAccount();
            cp.setIp("http://");
            return url;
        }
    }

}
