/*
 * Per-host hook telling the SDK whether to skip HTTP DNS for that host.
 */
package com.vivo.httpdns;

@SdkVisible
public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String host);

}
