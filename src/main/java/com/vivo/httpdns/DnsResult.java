/*
 * Holds one lookup's host, addresses and mode, plus an optional status code and message. It is
 * built either from a host and IP array or from a RawDnsResult, and its setters chain by returning
 * this.
 */
package com.vivo.httpdns;

import com.vivo.httpdns.result.RawDnsResult;

import java.util.Arrays;

@SdkVisible
public class DnsResult {

    private String host;

    private String[] ips;

    private String[] ipv6s;

    /**
     * Stays 0 unless copied from a RawDnsResult; isByLocal is true only for mode 2.
     */
    private int mode = 0;

    /**
     * The defaults of -1 and an empty message remain until setCode or setMsg is called.
     */
    private int code = -1;
    private String msg = "";

    public DnsResult(String host, String[] ips) {
        this.host = host;
        this.ips = ips;
    }

    public DnsResult(RawDnsResult rawDnsResult) {
        host = rawDnsResult.getHost();
        ips = rawDnsResult.getIps();
        mode = rawDnsResult.getMode();
    }

    public static DnsResult empty(String host) {
        return new DnsResult(host, new String[0]);
    }

    public int getCode() {
        return code;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    /**
     * Nothing in this class assigns ipv6s, so this returns null.
     */
    public String[] getIpv6s() {
        return ipv6s;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isByLocal() {
        return mode == 2;
    }

    public DnsResult setCode(int code) {
        this.code = code;
        return this;
    }

    public DnsResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "host:" + host + ", ips:" + Arrays.toString(ips) + ", mode:" + mode + ", code:" + code + ", msg:" + msg;
    }


}
