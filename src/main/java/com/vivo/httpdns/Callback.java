/*
 * Result listener for IP lookups: succeed receives the resolved addresses, and failed receives one
 * of the CODE_* values, 0 through 7, with a message.
 */
package com.vivo.httpdns;

@SdkVisible
public interface Callback {

    int CODE_NOT_INIT = 0;
    int CODE_CONFIG_FORBIDEN = 1;
    int CODE_CONFIG_INVALID = 2;
    int CODE_INVALID_HOST = 3;
    int CODE_DEGRADE_HOST = 4;
    int CODE_NO_IPS = 5;
    int CODE_FAILED = 6;
    int CODE_MODE_UNAVAILABLE = 7;

    void succeed(String[] ips);

    /**
     * @param code see CODE_* constants.
     */
    void failed(int code, String errorMsg);

}
