/*
 * Decides whether a hostname is covered by a certificate's subject alternative names.
 * verifyHostname sends IP-literal hosts to exact IP-address entries and other hosts to DNS-name
 * entries, where a pattern may carry one leading wildcard label. verify applies this to the
 * session's first peer certificate.
 */
package certchain;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import netutil.AddressUtil;

public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    private OkHostnameVerifier() {
    }

    /**
     * Collects type 7 (IP address) entries followed by type 2 (DNS name) entries, the X.509
     * general-name tags.
     */
    public static ArrayList allSubjectAltNames(X509Certificate certificate) {
        List ipAddresses = getSubjectAltNames(certificate, 7);
        List dnsNames = getSubjectAltNames(certificate, 2);
        List arrayList = new ArrayList(ipAddresses.size() + dnsNames.size());
        arrayList.addAll(ipAddresses);
        arrayList.addAll(dnsNames);
        return (ArrayList) arrayList;
    }

    /**
     * Returns the string values of entries whose tag equals type. No extension or a parse failure
     * gives an empty list, and entries that are null, short, or missing a tag or value are
     * skipped.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAlternativeNames) {
                if (!(entry == null || entry.size() < 2)) {
                    Integer num = (Integer) entry.get(0);
                    if (num != null && num.intValue() == type) {
                        String name = (String) entry.get(1);
                        if (name != null) {
                            result.add(name);
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException unused) {
            return Collections.emptyList();
        }
    }

    public static boolean verifyHostname(String hostname, X509Certificate certificate) {
        if (AddressUtil.isIpAddress(hostname)) {
            List<String> ipAddresses = getSubjectAltNames(certificate, 7);
            int size = ipAddresses.size();
            for (int i = 0; i < size; i++) {
                // IP entries are compared as text, ignoring case.
                if (hostname.equalsIgnoreCase(ipAddresses.get(i))) {
                    return true;
                }
            }
            return false;
        }
        String lowerCase = hostname.toLowerCase(Locale.US);
        List<String> dnsNames = getSubjectAltNames(certificate, 2);
        int size = dnsNames.size();
        for (int i = 0; i < size; i++) {
            String pattern = dnsNames.get(i);
            boolean matches = false;
            // An empty value, a leading dot or a trailing double dot on either side rules out a
            // match.
            if (!(lowerCase == null || lowerCase.length() == 0 || lowerCase.startsWith(".") || lowerCase.endsWith("..") || pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith(".."))) {
                // A trailing dot is added to both sides so that "example.com" and "example.com."
                // compare equal; the host keeps its dot for later patterns.
                if (!lowerCase.endsWith(".")) {
                    lowerCase = lowerCase + '.';
                }
                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }
                String patternLower = pattern.toLowerCase(Locale.US);
                if (patternLower.contains("*")) {
                    // Only a single leading wildcard label is accepted
                    if (patternLower.startsWith("*.") && patternLower.indexOf(42, 1) == -1 && lowerCase.length() >= patternLower.length() && !"*.".equals(patternLower)) {
                        // Example: pattern *.example.com. gives suffix .example.com. Host
                        // a.example.com. leaves prefix a, with no dot, and matches. Host
                        // a.b.example.com. leaves a.b and is rejected. Host example.com. alone
                        // fails the length check.
                        String suffix = patternLower.substring(1);
                        if (lowerCase.endsWith(suffix)) {
                            int prefixLength = lowerCase.length() - suffix.length();
                            // The wildcard must not span more than one label
                            matches = prefixLength <= 0 || lowerCase.lastIndexOf(46, prefixLength - 1) == -1;
                        }
                    }
                } else {
                    // Without a wildcard the lowercased pattern must equal the host exactly.
                    matches = lowerCase.equals(patternLower);
                }
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            // Any SSLException while reading peer certificates, including an unverified peer,
            // yields false.
            return verifyHostname(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException unused) {
            return false;
        }
    }
}
