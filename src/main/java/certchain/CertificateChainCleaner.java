/*
 * Declares the single operation that turns a presented chain into a verified one.
 */
package certchain;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateChainCleaner {
    public abstract List verifyChain(String hostname, List chain) throws SSLPeerUnverifiedException;
}
