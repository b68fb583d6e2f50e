/*
 * Stand-in for the vendor okhttp fork's interceptor (com.vivo.network.okhttp3.s_2), which no registry
 * serves: okhttp's Interceptor, given the fork's chain (which also carries the call's resolver).
 */
package com.vivo.network.okhttp3;

import chain.RealChain;

import java.io.IOException;

public interface s_2 {
    /** intercept */
    z_2 a(RealChain chain) throws IOException;
}
