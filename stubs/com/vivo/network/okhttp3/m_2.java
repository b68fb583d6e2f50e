/*
 * Stand-in for the vendor okhttp fork's name resolver (com.vivo.network.okhttp3.m_2 = okhttp's Dns), which
 * no registry serves: field a is the system resolver (okhttp 3.14.9's Dns.SYSTEM), method a is lookup.
 */
package com.vivo.network.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface m_2 {
    /** SYSTEM */
    m_2 a = okhttp3.Dns.SYSTEM::lookup;

    /** lookup */
    List<InetAddress> a(String hostname) throws UnknownHostException;
}
