/*
 * Stand-in for the vendor network library's record of how a call's host was resolved (dnsstate.DnsState),
 * which no registry serves. Resolve states the library's retry logic reads: -2 nothing resolved yet,
 * 0 system DNS answered, 4 system DNS failed and no HTTP-DNS server is configured (this stand-in has
 * none).
 */
package dnsstate;

public final class DnsState {
    public static final int STATE_NONE = -2;
    public static final int STATE_LOCAL_SUCCESS = 0;
    public static final int STATE_LOCAL_FAILED_NO_HTTP = 4;

    private volatile int resolveState = STATE_NONE;

    public int getResolveState() {
        return resolveState;
    }

    public void setResolveState(int resolveState) {
        this.resolveState = resolveState;
    }
}
