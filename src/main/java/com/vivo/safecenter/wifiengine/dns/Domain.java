package com.vivo.safecenter.wifiengine.dns;

/**
 * One entry of DnsDetectConfig's domain list.
 */
public class Domain {
}
