/*
 * Callback carrying a typed result; its default succeed(String[]) only logs a warning, so results
 * arrive through succeed(T).
 */
package com.vivo.httpdns;

import com.vivo.httpdns.log.Logger;

@SdkVisible
public interface DnsCallback<T> extends Callback {

    void succeed(T result);

    @Override
    default void succeed(String[] ips) {
        if (Logger.enabled) {
            Logger.warn("DnsCallback", "this is DnsCallback, not Callback");
        }
    }

}
