/*
 * Stand-in for the vendor okhttp fork's response body under its short name (com.vivo.network.okhttp3.b0_2
 * = ResponseBody), which no registry serves; the body of a response is of this type.
 */
package com.vivo.network.okhttp3;

import okio.BufferedSource;

public abstract class b0_2 extends ResponseBody {
    /** The body of an okhttp response. */
    static b0_2 of(final okhttp3.ResponseBody delegate) {
        return new b0_2() {
            @Override
            public long d() {
                return delegate.contentLength();
            }

            @Override
            public t_2 f() {
                okhttp3.MediaType type = delegate.contentType();
                return type == null ? null : new t_2(type);
            }

            @Override
            public BufferedSource k() {
                return delegate.source();
            }

            @Override
            public void close() {
                delegate.close();
            }
        };
    }
}
