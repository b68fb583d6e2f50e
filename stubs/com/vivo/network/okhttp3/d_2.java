/*
 * Stand-in for the vendor okhttp fork's call (com.vivo.network.okhttp3.d_2), which no registry serves: one
 * okhttp 3.14.9 call under the fork's short names (r/k execute, h/f enqueue). The end hook the
 * call was made with runs once the call is over; its failures are logged.
 */
package com.vivo.network.okhttp3;

import android.util.Log;

import app.capture.ThrowingRunnable;

import java.io.IOException;

import resolver.DnsResolver;

public class d_2 {
    private final ThrowingRunnable onEnd;
    private final okhttp3.Call call;

    d_2(OkHttpClient client, Request request, ThrowingRunnable onEnd) {
        this.onEnd = onEnd;
        this.call = client.newOkCall(request, new DnsResolver());
    }

    /** execute */
    public z_2 r() throws IOException {
        try {
            return new z_2(call.execute());
        } finally {
            end();
        }
    }

    /** execute */
    public z_2 k() throws IOException {
        return r();
    }

    /** enqueue: the callback runs on okhttp's dispatcher thread. */
    public void h(final e_2 callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call okCall, IOException e) {
                try {
                    callback.b(e);
                } finally {
                    end();
                }
            }

            @Override
            public void onResponse(okhttp3.Call okCall, okhttp3.Response response) throws IOException {
                try {
                    callback.a(new z_2(response));
                } finally {
                    end();
                }
            }
        });
    }

    /** enqueue */
    public void f(e_2 callback) {
        h(callback);
    }

    private void end() {
        if (onEnd == null) {
            return;
        }
        try {
            onEnd.run();
        } catch (Exception e) {
            Log.w("OkHttpCall", "end hook failed", e);
        }
    }
}
