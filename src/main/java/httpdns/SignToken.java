/*
 * Pairs a signature with its expiry time in seconds; isValid accepts it only while more than one
 * hour (3600000 ms) remains and the signature is non-empty.
 */
package httpdns;

import android.text.TextUtils;

public final class SignToken {
    private String signature;
    private long expireTime;

    public SignToken(long expireTime, String signature) {
        this.expireTime = expireTime;
        this.signature = signature;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final boolean isValid() {
        return this.expireTime * 1000L - System.currentTimeMillis() > 3600000L && !TextUtils.isEmpty(this.signature);
    }
}
