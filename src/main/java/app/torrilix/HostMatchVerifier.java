/*
 * Verifies a TLS session against the host name fixed at construction instead of the one passed in,
 * using the platform default verifier.
 */
package app.torrilix;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class HostMatchVerifier implements HostnameVerifier {
    
    final String host;
    
    HostMatchVerifier(String hostName) {
        host = hostName;
    }
    
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
