/*
 * Stand-in for the vendor okhttp fork's cache directives (com.vivo.network.okhttp3.CacheControl), which no
 * registry serves: okhttp 3.14.9's, with the fork's a() for onlyIfCached.
 */
package com.vivo.network.okhttp3;

public final class CacheControl {
    private final okhttp3.CacheControl delegate;

    CacheControl(okhttp3.CacheControl delegate) {
        this.delegate = delegate;
    }

    /** onlyIfCached */
    public boolean a() {
        return delegate.onlyIfCached();
    }
}
