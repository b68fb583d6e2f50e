/*
 * Stand-in for the vendor okhttp fork's client (com.vivo.network.okhttp3.OkHttpClient; short name u_2),
 * which no registry serves: it hands each call on to okhttp 3.14.9. Members keep the fork's short names
 * (q newBuilder, s/newCall, u call with an end hook); the fork's interceptors (s_2) run as application
 * interceptors, and each call resolves names through its own resolver.DnsResolver.
 * The client is the network library's HttpClientConfig: built with an Application (u_2.b_2.a), it starts
 * that library's location and HTTP-DNS configuration.
 */
package com.vivo.network.okhttp3;

import app.capture.ThrowingRunnable;
import app.network2.HttpClientConfig;

import chain.RealChain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.ConnectionPool;

import resolver.DnsResolver;

public class OkHttpClient extends HttpClientConfig {
    final okhttp3.OkHttpClient client;
    final List<s_2> interceptors;

    public OkHttpClient() {
        this(new Builder());
    }

    OkHttpClient(Builder builder) {
        super(builder);
        client = builder.okBuilder.build();
        interceptors = new ArrayList<>(builder.interceptors);
    }

    /** newBuilder: a builder holding this client's settings. */
    public u_2.b_2 q() {
        return new u_2.b_2(this);
    }

    public d_2 newCall(Request request) {
        return new d_2(this, request, null);
    }

    public d_2 s(Request request) {
        return newCall(request);
    }

    /** A call whose end hook runs once the call is over (after the response or the failure). */
    public d_2 u(Request request, ThrowingRunnable onEnd) {
        return new d_2(this, request, onEnd);
    }

    /** The okhttp call for one fork call: the call's resolver and the fork interceptors around it. */
    okhttp3.Call newOkCall(Request request, final DnsResolver dns) {
        okhttp3.OkHttpClient.Builder builder = client.newBuilder().dns(dns);
        for (final s_2 interceptor : interceptors) {
            builder.addInterceptor(chain -> interceptor.a(new RealChain(new w_2(chain.request()), dns,
                    next -> new z_2(chain.proceed(next.delegate)))).delegate);
        }
        return builder.build().newCall(request.delegate);
    }

    public static class Builder extends HttpClientConfig.Builder {
        final okhttp3.OkHttpClient.Builder okBuilder;
        final List<s_2> interceptors;

        public Builder() {
            okBuilder = new okhttp3.OkHttpClient.Builder();
            interceptors = new ArrayList<>();
        }

        Builder(OkHttpClient client) {
            super(client);
            okBuilder = client.client.newBuilder();
            interceptors = new ArrayList<>(client.interceptors);
        }

        /** Adds an interceptor. */
        public Builder a(s_2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Leaves the network library's extras (HTTP-DNS, capture) off. */
        public Builder b() {
            disable();
            return this;
        }

        /** No connection reuse: every call opens its own connection. */
        public Builder g() {
            okBuilder.connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS));
            return this;
        }

        /** connectTimeout */
        public Builder d(long timeout, TimeUnit unit) {
            okBuilder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public Builder f(long timeout, TimeUnit unit) {
            okBuilder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public Builder h(long timeout, TimeUnit unit) {
            okBuilder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            okBuilder.hostnameVerifier(verifier);
            return this;
        }

        /** build */
        public u_2 c() {
            return new u_2(this);
        }
    }
}
