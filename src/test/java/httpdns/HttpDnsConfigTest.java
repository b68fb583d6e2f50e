/*
 * Checks how HttpDnsConfig takes in a HostDnsConfig: the enable value, cache time, server list and
 * host rules. The same singleton gets two configs in turn, so the second call must replace the
 * server list left by the first.
 */
package httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** The network library's DNS settings as the server config sets them. */
@RunWith(HostRunner.class)
public class HttpDnsConfigTest {
    private static HostDnsConfig config(boolean https) {
        HostDnsConfig config = new HostDnsConfig();
        config.ttl = 2;
        config.mode = 60;
        config.httpDnsEnabled = https;
        config.host = "10.0.0.1";
        config.region = "10.0.0.2,10.0.0.3";
        // channel is a JSON array of host rules; *.cdn.example covers img.cdn.example but not
        // cdn.example.org, and unlisted or empty hosts match nothing.
        config.channel = "[\"pay.example\",\"*.cdn.example\"]";
        return config;
    }

    @Test
    public void blackListedHostsUseLocalDnsAndTheSchemePicksTheServers() {
        HttpDnsConfig dns = HttpDnsConfig.getInstance();
        dns.applyConfig(config(true));
        // ttl 2 comes back from getHttpDnsEnabled, and mode 60 comes back as a cache time of 60000
        // ms.
        assertEquals(2, dns.getHttpDnsEnabled());
        assertEquals(60000, dns.getDnsCacheTimeMillis());
        // With httpDnsEnabled true the servers are region split on commas; with false, host alone.
        assertEquals(Arrays.asList("10.0.0.2", "10.0.0.3"), dns.getDnsServerList());
        assertTrue(dns.matchesHostRule("pay.example"));
        assertTrue(dns.matchesHostRule("img.cdn.example"));
        assertFalse(dns.matchesHostRule("cdn.example.org"));
        assertFalse(dns.matchesHostRule("shop.example"));
        assertFalse(dns.matchesHostRule(""));

        dns.applyConfig(config(false));
        assertEquals(Arrays.asList("10.0.0.1"), dns.getDnsServerList());
    }
}
