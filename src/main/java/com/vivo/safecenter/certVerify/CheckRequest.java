package com.vivo.safecenter.certVerify;

/**
 * A certificate check to ask the server: the domain, the SHA-256 of its public key and when it
 * was asked.
 */
public class CheckRequest {
    private String domain;
    private String pubSha256;
    private long time;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPubSha256(String pubSha256) {
        this.pubSha256 = pubSha256;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
