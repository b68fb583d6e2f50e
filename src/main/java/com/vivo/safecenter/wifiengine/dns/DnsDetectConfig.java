/*
 * Plain holder for a version number and a list of Domain entries, with public fields plus getters
 * and setters that store and return the references as given.
 */
package com.vivo.safecenter.wifiengine.dns;

import java.util.List;

public class DnsDetectConfig {
    public int version;
    public List<Domain> domainList;

    public List<Domain> getDomainList() {
        return domainList;
    }

    public int getVersion() {
        return version;
    }

    public void setDomainList(List<Domain> domainList) {
        this.domainList = domainList;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
