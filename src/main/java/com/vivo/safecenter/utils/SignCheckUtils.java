/*
 * Produces the lower-case MD5 hex of a package's first signing certificate, so it can be compared
 * as text. getSignatureMd5 fetches the signatures through PackageManager and passes the first
 * one's bytes to md5Hex, returning null if anything fails.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignCheckUtils {
    private static String md5Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            // Each byte is masked to 0–255 and written as two hex digits, e.g. 0x0A becomes "a"
            // and is padded to "0a", giving 32 characters for the 16-byte digest.
            for (int i = 0; i < digest.length; i++) {
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() == 1) {
                    stringBuffer.append("0").append(hexString);
                } else {
                    stringBuffer.append(hexString);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the exception is logged and whatever the buffer holds is
            // returned instead of throwing.
            SafeCenterLog.logError("SignCheckUtils", e);
        }
        return stringBuffer.toString();
    }

    @SuppressLint({"PackageManagerGetSignatures", "SecDev_Quality_DR_28"})
    public static String getSignatureMd5(Context context, String packageName) {
        try {
            // Only signatures[0] is hashed, so for a package with several signers the later ones
            // are ignored; an empty array lands in the generic catch.
            return md5Hex(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            SafeCenterLog.logError("SignCheckUtils", e);
        } catch (Exception e2) {
            SafeCenterLog.logError("SignCheckUtils", e2);
        }
        return null;
    }
}
