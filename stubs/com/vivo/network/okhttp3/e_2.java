/*
 * Stand-in for the vendor okhttp fork's call callback (com.vivo.network.okhttp3.e_2), which no registry
 * serves: okhttp's Callback without the call argument.
 */
package com.vivo.network.okhttp3;

import java.io.IOException;

public interface e_2 {
    /** onResponse */
    void a(z_2 response) throws IOException;

    /** onFailure */
    void b(IOException e);
}
