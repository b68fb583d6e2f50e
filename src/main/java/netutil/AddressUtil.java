package netutil;

import java.util.regex.Pattern;

/**
 * Tells literal IP addresses from host names.
 */
public final class AddressUtil {
    /** Loose IPv6 (has a colon) or IPv4 (digits and dots) literal. */
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private AddressUtil() {
    }

    public static boolean isIpAddress(String host) {
        return host != null && IP_ADDRESS.matcher(host).matches();
    }

    /**
     * True when a server is given without a host name (empty, or an IP address with an optional
     * ":port"), so requests to it need a default Host name.
     */
    public static boolean needsDefaultHost(String server) {
        if (server == null || server.isEmpty()) {
            return true;
        }
        int colon = server.indexOf(':');
        return isIpAddress(colon > 0 && colon == server.lastIndexOf(':') ? server.substring(0, colon) : server);
    }
}
