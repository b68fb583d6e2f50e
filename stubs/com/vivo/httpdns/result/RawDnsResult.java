/*
 * Stand-in for the HTTP-DNS SDK's raw lookup result (com.vivo.httpdns.result.RawDnsResult), which no
 * registry serves: the host, its addresses and the mode that found them (2 = system resolver).
 */
package com.vivo.httpdns.result;

public class RawDnsResult {
    private final String host;
    private final String[] ips;
    private final int mode;

    public RawDnsResult(String host, String[] ips, int mode) {
        this.host = host;
        this.ips = ips;
        this.mode = mode;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public int getMode() {
        return mode;
    }
}
