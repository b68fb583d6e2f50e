/*
 * Stand-in for the event-tracking SDK's identifier source (com.vivo.vcodeimpl.identifier.IIdentifier),
 * which no registry serves: the app supplies the device ids its events carry.
 */
package com.vivo.vcodeimpl.identifier;

public interface IIdentifier {
    String getGaid();

    String getAsid();

    String getEmmcid();

    String getSN();

    String getDid();

    String getAaid();

    String getVaid();

    String getOaid();

    String getGuid();
}
