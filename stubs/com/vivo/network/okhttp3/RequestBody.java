/*
 * Stand-in for the vendor okhttp fork's request body (com.vivo.network.okhttp3.RequestBody; short name
 * y_2), which no registry serves: okhttp 3.14.9's, made with create or the fork's c.
 */
package com.vivo.network.okhttp3;

public class RequestBody {
    final okhttp3.RequestBody delegate;

    RequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static y_2 create(MediaType contentType, String content) {
        return new y_2(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, content));
    }

    /** create */
    public static y_2 c(MediaType contentType, String content) {
        return create(contentType, content);
    }
}
