/*
 * Builds signature tokens for HTTP DNS requests. Each method joins two inputs and an expiry time
 * with "-", hashes the result to a lowercase hex string and wraps it in a SignToken. Each method
 * has its own static cache keyed by its second argument and returns the cached token while
 * SignToken.isValid holds. A signature is therefore regenerated only when under an hour of its
 * six-hour life remains, and a failed hash leaves the result null.
 */
package httpdns;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import app.device.helper.DeviceUtils;

public final class HttpDnsSigner {
    /**
     * Key that HttpDnsConfig.applyConfig passes to DeviceUtils.decryptDes for the stored account,
     * secret and token.
     */
    public static final String SIGN_KEY = "WNXu4tbfi3ICIGmAYijn45K4zPC6fv0xSxKGnXCTul8stIFHrfjlGGqYQN7T3oq";
    private static final String POINT_1 = "-";
    private static final HashMap<String,SignToken> signCache = new HashMap();
    private static final HashMap<String,SignToken> md5Cache = new HashMap();
    private static final HashMap<String,SignToken> md5ExpiringCache = new HashMap();
    private static final String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Writes two hex digits per byte; negative bytes are first shifted into 0 to 255, so byte -1
     * becomes 255 and gives "ff", while 10 gives "0a".
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            int n = bytes[i];
            if(n < 0) {
                n += 256;
            }

            int d1 = n / 16;
            int d2 = n % 16;
            sb.append(hexDigits[d1] + hexDigits[d2]);
        }

        return sb.toString();
    }

    public static SignToken createSignToken(String testId, String token) {
        SignToken signToken = signCache.get(token);
        if(signToken != null && signToken.isValid()) {
            return signToken;
        } else {
            signToken = null;
            String sign = null;
            // Expiry is in seconds, 21600 s (six hours) ahead; since isValid demands more than an
            // hour left, a token created at second 0 is reused until about second 18000.
            long exp = System.currentTimeMillis() / 1000L + 21600L;
            // The hashed text is the token, testId and expiry joined by "-", e.g. "t-7-21600".
            String group = token + POINT_1 + testId + POINT_1 + exp;

            try {
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // getBytes uses the platform default charset, so non-ASCII input hashes
                    // according to that charset.
                    byte[] hash = digest.digest(group.getBytes());
                    sign = toHexString(hash);
                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }

                if(!TextUtils.isEmpty(sign)) {
                    signToken = new SignToken(exp, sign);
                    signCache.put(token, signToken);
                }
            } catch (Throwable t) {
                DeviceUtils.logErrorThrowable("HttpDnsSign", t);
            }

            return signToken;
        }
    }

    public static SignToken createMd5SignToken(String appKey, String account) {
        SignToken signToken = md5Cache.get(account);
        if(signToken != null && signToken.isValid()) {
            return signToken;
        } else {
            signToken = null;
            String sign = null;
            long exp = System.currentTimeMillis() / 1000L + 21600L;
            // Same scheme as createSignToken with account first and appKey second, cached per
            // account in md5Cache.
            String group = account + POINT_1 + appKey + POINT_1 + exp;

            try {
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    byte[] hash = digest.digest(group.getBytes());
                    sign = toHexString(hash);
                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }

                if(!TextUtils.isEmpty(sign)) {
                    signToken = new SignToken(exp, sign);
                    md5Cache.put(account, signToken);
                }
            } catch (Throwable t) {
                DeviceUtils.logErrorThrowable("HttpDnsSign", t);
            }

            return signToken;
        }

    }

    public static SignToken createSignTokenHashed(String appKey, String account) {
        SignToken signToken = md5ExpiringCache.get(account);
        if(signToken != null && signToken.isValid()) {
            return signToken;
        } else {
            signToken = null;
            String sign = null;
            long exp = System.currentTimeMillis() / 1000L + 21600L;
            String group = account + POINT_1 + appKey + POINT_1 + exp;

            try {
                // Only the digest differs from createMd5SignToken: DeviceUtils.sha256Hex supplies
                // the hex string, and the result is cached separately in md5ExpiringCache.
                sign = DeviceUtils.sha256Hex(group);
                if(!TextUtils.isEmpty(sign)) {
                    signToken = new SignToken(exp, sign);
                    md5ExpiringCache.put(account, signToken);
                }
            } catch (Throwable t) {
                DeviceUtils.logErrorThrowable("HttpDnsSign", t);
            }

            return signToken;
        }
    }

}
