/*
 * Stand-in for the vendor okhttp fork's response (com.vivo.network.okhttp3.Response; short name z_2),
 * which no registry serves: an okhttp 3.14.9 response under the fork's short names (d body, f code,
 * n isSuccessful). Responses are of type z_2; closing one closes its body.
 */
package com.vivo.network.okhttp3;

import java.io.Closeable;

public class Response implements Closeable {
    final okhttp3.Response delegate;
    private final b0_2 body;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
        this.body = delegate.body() == null ? null : b0_2.of(delegate.body());
    }

    /** body: null for a response without one. */
    public b0_2 d() {
        return body;
    }

    /** code */
    public int f() {
        return delegate.code();
    }

    /** isSuccessful: a 2xx code. */
    public boolean n() {
        return delegate.isSuccessful();
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
