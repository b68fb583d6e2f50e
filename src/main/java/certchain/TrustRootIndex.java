package certchain;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted root certificate that issued a certificate.
 */
public interface TrustRootIndex {
    /** The trusted root that signed certificate, or null. */
    X509Certificate findIssuer(X509Certificate certificate);
}
