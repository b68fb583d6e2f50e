/*
 * Stand-in for the vendor okhttp fork's response under its short name (com.vivo.network.okhttp3.z_2 =
 * Response), which no registry serves; the work is in Response.
 */
package com.vivo.network.okhttp3;

public class z_2 extends Response {
    z_2(okhttp3.Response delegate) {
        super(delegate);
    }
}
