/*
 * Stand-in for the vendor okhttp fork's URL (com.vivo.network.okhttp3.HttpUrl), which no registry serves:
 * an okhttp 3.14.9 HttpUrl with the fork's i() for the host.
 */
package com.vivo.network.okhttp3;

public final class HttpUrl {
    private final okhttp3.HttpUrl delegate;

    HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /** host */
    public String i() {
        return delegate.host();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
