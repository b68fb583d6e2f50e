/*
 * Stand-in for the HTTP-DNS SDK's test hook (com.vivo.httpdns.test.ApiInterface), which no registry
 * serves: lets a test replace the addresses a lookup finds.
 */
package com.vivo.httpdns.test;

public interface ApiInterface {
    /** The addresses to use for the host instead of a lookup, or null to look it up. */
    String[] getIps(String host);
}
