/*
 * Holds trusted certificates grouped by subject name. findIssuer fetches the candidates named as a
 * certificate's issuer and returns the first whose public key verifies that certificate's
 * signature. Groups and their members keep insertion order, which sets the order in which
 * candidates are tried.
 */
package certchain;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicTrustRootIndex implements TrustRootIndex {
    private final LinkedHashMap certsBySubject = new LinkedHashMap();

    public BasicTrustRootIndex(X509Certificate... certificates) {
        for (X509Certificate certificate : certificates) {
            X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
            Set subjectCerts = (Set) this.certsBySubject.get(subjectX500Principal);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet(1);
                this.certsBySubject.put(subjectX500Principal, subjectCerts);
            }
            // Equal certificates given twice are kept once.
            subjectCerts.add(certificate);
        }
    }

    @Override
    public final X509Certificate findIssuer(X509Certificate certificate) {
        X509Certificate issuer;
        X500Principal issuerX500Principal = certificate.getIssuerX500Principal();
        Set issuerCerts = (Set) this.certsBySubject.get(issuerX500Principal);
        if (issuerCerts == null) {
            issuer = null;
        } else {
            Iterator it = issuerCerts.iterator();
            while (it.hasNext()) {
                X509Certificate candidate = (X509Certificate) it.next();
                PublicKey publicKey = candidate.getPublicKey();
                // Any exception from verify, not only a bad signature, just moves on to the next
                // candidate.
                try {
                    certificate.verify(publicKey);
                    return candidate;
                } catch (Exception unused) {
                }
            }
            // Null when no trusted certificate carries that subject name or none of them verifies.
            issuer = null;
        }
        return issuer;
    }

    @Override
    public final boolean equals(Object other) {
        // Two indexes are equal when their subject-to-certificate maps are equal.
        return other == this || ((other instanceof BasicTrustRootIndex) && ((BasicTrustRootIndex) other).certsBySubject.equals(this.certsBySubject));
    }

    @Override
    public final int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
