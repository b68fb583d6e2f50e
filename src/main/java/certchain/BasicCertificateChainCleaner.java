/*
 * Orders a presented certificate chain into a path from the leaf up to a trusted certificate, or
 * rejects it. verifyChain keeps extending the result from its last certificate. It first asks the
 * TrustRootIndex for a trusted issuer. Otherwise it takes the first remaining presented
 * certificate whose subject matches the issuer name and whose key verifies the signature.
 * Presented certificates are consumed from a queue, so each is used at most once.
 */
package certchain;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    private final TrustRootIndex trustRootIndex;

    public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public final List verifyChain(String hostname, List chain) throws SSLPeerUnverifiedException {
        // The first element is taken as the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        ArrayDeque queue = new ArrayDeque(chain);
        ArrayList result = new ArrayList();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        // Nine steps at most; a walk still unfinished after that ends in the too-long exception.
        for (int i = 0; i < 9; i++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustRootIndex.findIssuer(toVerify);
            if (trustedCert != null) {
                // Skips re-adding a leaf that is itself the trusted certificate, so a trusted
                // self-signed leaf gives a one-element result.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate ends the chain
                boolean selfSigned = trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN()) ? verifySignature(trustedCert, trustedCert) : false;
                if (selfSigned) {
                    return result;
                }
                // A trusted issuer that is not self-signed lets the walk go on upward, and a later
                // lack of a signer is no longer an error.
                foundTrustedCertificate = true;
            } else {
                Iterator it = queue.iterator();
                boolean signerFound = false;
                while (it.hasNext()) {
                    X509Certificate signingCert = (X509Certificate) it.next();
                    boolean signs = toVerify.getIssuerDN().equals(signingCert.getSubjectDN()) ? verifySignature(toVerify, signingCert) : false;
                    if (signs) {
                        it.remove();
                        result.add(signingCert);
                        signerFound = true;
                        break;
                    }
                }
                if (!signerFound) {
                    if (!foundTrustedCertificate) {
                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }
                    return result;
                }
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    private static boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException unused) {
            return false;
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || ((other instanceof BasicCertificateChainCleaner) && ((BasicCertificateChainCleaner) other).trustRootIndex.equals(this.trustRootIndex));
    }

    @Override
    public final int hashCode() {
        return this.trustRootIndex.hashCode();
    }
}
