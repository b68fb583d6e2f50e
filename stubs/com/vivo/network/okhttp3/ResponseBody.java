/*
 * Stand-in for the vendor okhttp fork's response body (com.vivo.network.okhttp3.ResponseBody; short name
 * b0_2), which no registry serves: okhttp's ResponseBody under the fork's short names (d contentLength,
 * f contentType, k source, n string). The fork's okio is okio 1.17.
 */
package com.vivo.network.okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {
    /** contentLength: -1 when unknown. */
    public abstract long d();

    /** contentType: null when unknown. */
    public abstract t_2 f();

    /** source */
    public abstract BufferedSource k();

    /** string: the whole body in the charset of its content type (UTF-8 by default); closes the body. */
    public String n() throws IOException {
        BufferedSource source = k();
        try {
            t_2 type = f();
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.delegate.charset(StandardCharsets.UTF_8);
            return source.readString(charset);
        } finally {
            close();
        }
    }

    @Override
    public void close() {
        try {
            k().close();
        } catch (IOException ignored) {
            // Closing is best effort, as in okhttp.
        }
    }
}
