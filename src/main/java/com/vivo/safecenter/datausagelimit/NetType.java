/*
 * Lists the kinds of network link, from none or unknown through Wi-Fi to mobile.
 */
package com.vivo.safecenter.datausagelimit;

public enum NetType {
    NONE,
    UNKNOW,
    WIFI,
    MOBILE_GPRS,
    MOBILE_EDGE,
    MOBILE_3G
}
