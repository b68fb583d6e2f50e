/*
 * Stand-in for the vendor okhttp fork's request (com.vivo.network.okhttp3.Request; short name w_2), which
 * no registry serves: an okhttp 3.14.9 request under the fork's short member names (h url, g newBuilder,
 * b cacheControl). Requests are built as w_2.
 */
package com.vivo.network.okhttp3;

public class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    /** url */
    public HttpUrl h() {
        return new HttpUrl(delegate.url());
    }

    /** newBuilder */
    public w_2.a_2 g() {
        return new w_2.a_2(delegate.newBuilder());
    }

    /** cacheControl */
    public CacheControl b() {
        return new CacheControl(delegate.cacheControl());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static class Builder {
        final okhttp3.Request.Builder builder;

        public Builder() {
            this(new okhttp3.Request.Builder());
        }

        Builder(okhttp3.Request.Builder builder) {
            this.builder = builder;
        }

        /** url */
        public Builder g(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader */
        public Builder a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Builder method(String method, RequestBody body) {
            builder.method(method, body == null ? null : body.delegate);
            return this;
        }

        /** method */
        public Builder d(String method, RequestBody body) {
            return method(method, body);
        }

        /** build */
        public w_2 b() {
            return new w_2(builder.build());
        }
    }
}
