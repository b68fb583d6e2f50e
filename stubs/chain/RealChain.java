/*
 * Stand-in for the vendor network library's interceptor chain (chain.RealChain), which no registry serves:
 * what a fork interceptor (com.vivo.network.okhttp3.s_2) is given: the request, a way to send a request on
 * (proceed may be called again, e.g. to retry), and the call's resolver.
 */
package chain;

import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;

import java.io.IOException;

import resolver.DnsResolver;

public final class RealChain {
    /** Sends a request on through the rest of the chain. */
    public interface Proceed {
        z_2 proceed(w_2 request) throws IOException;
    }

    private final w_2 request;
    private final DnsResolver dns;
    private final Proceed next;

    public RealChain(w_2 request, DnsResolver dns, Proceed next) {
        this.request = request;
        this.dns = dns;
        this.next = next;
    }

    public w_2 request() {
        return request;
    }

    public z_2 proceed(w_2 request) throws IOException {
        return next.proceed(request);
    }

    /** The resolver of the call. */
    public DnsResolver dns() {
        return dns;
    }
}
