/*
 * Stand-in for the vendor network library's per-call resolver (resolver.DnsResolver), which no registry
 * serves: the okhttp Dns of one fork call, with the strategy switches the library's retry logic sets.
 * There are no HTTP-DNS servers or direct IPs here, so every lookup goes to the system resolver; the state
 * it leaves is in getDnsState().
 */
package resolver;

import dnsstate.DnsState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class DnsResolver implements Dns {
    public volatile boolean useAlternateDomain;
    public volatile boolean useHttpDns;
    public volatile boolean useLocalDns;

    private final DnsState dnsState = new DnsState();
    private volatile boolean ipDirectDisabled;
    private volatile boolean ipGuaranteedTried;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            dnsState.setResolveState(DnsState.STATE_LOCAL_SUCCESS);
            return addresses;
        } catch (UnknownHostException e) {
            dnsState.setResolveState(DnsState.STATE_LOCAL_FAILED_NO_HTTP);
            throw e;
        }
    }

    public DnsState getDnsState() {
        return dnsState;
    }

    /** Stops taking configured direct IPs for this call. */
    public void disableIpDirect() {
        ipDirectDisabled = true;
    }

    public boolean hasTriedIpGuaranteed() {
        return ipGuaranteedTried;
    }

    /** Takes the configured guaranteed IPs for the next lookups of this call (none are configured here). */
    public void enableIpGuaranteed() {
        ipGuaranteedTried = true;
    }
}
