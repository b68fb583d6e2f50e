/*
 * Stand-in for the vendor okhttp fork's request body under its short name (com.vivo.network.okhttp3.y_2 =
 * RequestBody), which no registry serves; the work is in RequestBody.
 */
package com.vivo.network.okhttp3;

public class y_2 extends RequestBody {
    y_2(okhttp3.RequestBody delegate) {
        super(delegate);
    }
}
