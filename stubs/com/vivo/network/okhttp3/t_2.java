/*
 * Stand-in for the vendor okhttp fork's media type under its short name (com.vivo.network.okhttp3.t_2 =
 * MediaType), which no registry serves; the work is in MediaType.
 */
package com.vivo.network.okhttp3;

public class t_2 extends MediaType {
    t_2(okhttp3.MediaType delegate) {
        super(delegate);
    }
}
