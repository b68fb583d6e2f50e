/*
 * Stand-in for the vendor okhttp fork's client under its short name (com.vivo.network.okhttp3.u_2 =
 * OkHttpClient), which no registry serves; the work is in OkHttpClient.
 */
package com.vivo.network.okhttp3;

import android.app.Application;

public class u_2 extends OkHttpClient {
    public u_2() {
        super();
    }

    u_2(OkHttpClient.Builder builder) {
        super(builder);
    }

    /** The client builder (OkHttpClient.Builder). */
    public static class b_2 extends OkHttpClient.Builder {
        public b_2() {
            super();
        }

        b_2(OkHttpClient client) {
            super(client);
        }

        /** Sets the application: the client then starts the network library (HttpClientConfig). */
        public b_2 a(Application application) {
            return setApplication(application);
        }
    }
}
