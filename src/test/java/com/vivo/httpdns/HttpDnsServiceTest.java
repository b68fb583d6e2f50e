/*
 * Tests host lookups through HttpDnsService, which answer from the local resolver unless a
 * degradation filter matches. The filters are static and registered per app, so clearFilters
 * resets both this service's filter and the one for "other" after every test. Without that reset,
 * a filter would carry over into the next test.
 */
package com.vivo.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.safecenter.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Host lookups through the HTTP-DNS SDK that the start sets up. */
@RunWith(HostRunner.class)
public class HttpDnsServiceTest {
    @After
    public void clearFilters() {
        HttpDnsService.setDegradationFilter(null);
        HttpDnsSDKService.setDegradationFilter("other", null);
    }

    @Test
    public void aLookupAfterTheStartAnswersFromTheLocalResolver() {
        assertTrue(Arrays.asList(HttpDnsService.getIpsByHostSync("localhost")).contains("127.0.0.1"));
        DnsResult result = HttpDnsService.getResultByHostSync("localhost");
        assertTrue(result.isByLocal());
        // An answer from the local resolver carries code -1 and an empty message.
        assertEquals(-1, result.getCode());
        assertEquals("", result.getMsg());
    }

    @Test
    public void theAppsFilterDegradesOnlyItsOwnLookups() {
        // A filter registered under another app name matches every host, yet this service's lookup
        // still resolves locally.
        HttpDnsSDKService.setDegradationFilter("other", host -> true);
        assertTrue(HttpDnsService.getResultByHostSync("localhost").isByLocal());

        HttpDnsService.setDegradationFilter(host -> host.equals("localhost"));
        DnsResult degraded = HttpDnsService.getResultByHostSync("localhost");
        // Once this service's own filter matches, the result carries the degrade code and an empty
        // address array, and getIpsByHostSync returns null rather than an empty array.
        assertEquals(Callback.CODE_DEGRADE_HOST, degraded.getCode());
        assertArrayEquals(new String[0], degraded.getIps());
        assertFalse(degraded.isByLocal());
        assertNull(HttpDnsService.getIpsByHostSync("localhost"));
    }
}
