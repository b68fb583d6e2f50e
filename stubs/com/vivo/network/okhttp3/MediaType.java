/*
 * Stand-in for the vendor okhttp fork's media type (com.vivo.network.okhttp3.MediaType; short name t_2),
 * which no registry serves: okhttp 3.14.9's, with the fork's c (get) and b (parse).
 */
package com.vivo.network.okhttp3;

public class MediaType {
    final okhttp3.MediaType delegate;

    MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /** get: throws IllegalArgumentException for a malformed type. */
    public static t_2 c(String type) {
        return new t_2(okhttp3.MediaType.get(type));
    }

    /** parse: null for a malformed type. */
    public static t_2 b(String type) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(type);
        return parsed == null ? null : new t_2(parsed);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
