package network;

import java.util.Enumeration;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * TlsSocketFactory's TLS session cache: drops the client sessions older than the context's
 * session timeout before a new socket is set up.
 */
final class PaySafeRiskSummary {
    private final SSLSessionContext sessionContext;

    PaySafeRiskSummary(SSLSessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    void clearExpired() {
        long maxAgeMillis = sessionContext.getSessionTimeout() * 1000L;
        if (maxAgeMillis <= 0) {
            return;
        }
        Enumeration<byte[]> ids = sessionContext.getIds();
        while (ids.hasMoreElements()) {
            SSLSession session = sessionContext.getSession(ids.nextElement());
            if (session != null && System.currentTimeMillis() - session.getCreationTime() > maxAgeMillis) {
                session.invalidate();
            }
        }
    }
}
