/*
 * Stand-in for the vendor okhttp fork's request under its short name (com.vivo.network.okhttp3.w_2 =
 * Request), which no registry serves; the work is in Request.
 */
package com.vivo.network.okhttp3;

public class w_2 extends Request {
    w_2(okhttp3.Request delegate) {
        super(delegate);
    }

    /** The request builder (Request.Builder). */
    public static class a_2 extends Request.Builder {
        public a_2() {
            super();
        }

        a_2(okhttp3.Request.Builder builder) {
            super(builder);
        }
    }
}
