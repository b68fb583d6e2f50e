/*
 * Validates and parses a Base64-encoded binary entry. The builders decode the text, then the
 * constructor checks lengths and a CRC32 over everything after byte 12. After that, parseHeader
 * walks a chain of length-prefixed fields. Parsing rejects a version other than 1, a tag that
 * differs from the builder's tag, and a package name that doesn't match the app or the expected
 * package. It stores the cipher mode, entry name and payload it finds, and resolveCipherMode keeps
 * parsed entries per key string in a static map.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.internal.a_2;
import com.vivo.seckeysdk.SecurityKeyCipher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.CRC32;

public class SecurityLevelProtocolPackage {

    /**
     * The header tag must equal one of these exactly: buildForConstructor passes constructorTag
     * and buildForMethod passes methodTag, so an entry built for one path is rejected by the
     * other.
     */
    public static String constructorTag = "forConstructor";
    public static String methodTag = "forMethod";

    /**
     * Keyed by the encoded entry string; only entries that parsed without throwing are stored, so
     * a key that fails is parsed again on every resolveCipherMode call.
     */
    private static HashMap<String, SecurityLevelProtocolPackage> packageCache = new HashMap<>();

    private Context context;
    private int cipherMode;
    private String expectedPackage;

    /**
     * Used to decode the tag, package, extend and entry-name fields.
     */
    String charset = "UTF-8";

    private boolean crcCheck = true;
    private byte[] entryBody = null;
    /**
     * Stays "" and payload stays empty when the header ends before those fields.
     */
    private String entryName = "";
    private byte[] payload = new byte[0];

    private SecurityLevelProtocolPackage(Context context, String expectedPackage, byte[] entryBody, boolean crcCheck, String tag) throws SecurityKeyException {
        if (entryBody == null || entryBody.length == 0) {
            throw new SecurityKeyException("Entry body must not be empty", null, 1000);
        }
        // Twelve bytes cover the 4-byte header length and the 8-byte CRC; the checked content
        // starts at offset 12.
        if (entryBody.length < 12) {
            throw new SecurityKeyException("Illegal entry length:" + entryBody.length, (Throwable)null, 181);
        }

        this.context = context;
        this.expectedPackage = expectedPackage;
        this.entryBody = entryBody;
        this.crcCheck = crcCheck;

        // Bytes 0-3 give the header length, which must be positive and no larger than the whole
        // entry.
        byte headerLength[] = new byte[4];
        System.arraycopy(this.entryBody, 0, headerLength, 0, 4);
        int headerLengthInt = a_2.a(headerLength);

        if (headerLengthInt <= 0) {
            throw new SecurityKeyException("Illegal header length:" + headerLengthInt, (Throwable)null, 181);
        }
        if (this.entryBody.length < headerLengthInt) {
            throw new SecurityKeyException("Header length great than entry length,entry length:" + this.entryBody.length + ",header length:" + headerLengthInt, (Throwable)null, 181);
        }
        // Bytes 4-11 hold the expected checksum, compared against a CRC32 of every byte from
        // offset 12 to the end, so the version, mode, fields and payload are all covered; both
        // builders pass true.
        if (this.crcCheck) {
            byte crc[] = new byte[8];
            byte content[] = new byte[this.entryBody.length - 12];
            System.arraycopy(this.entryBody, 4, crc, 0, 8);
            System.arraycopy(this.entryBody, 12, content, 0, this.entryBody.length - 12);
            long crcNumber = a_2.b(crc);
            CRC32 ieee = new CRC32();
            ieee.update(content);
            long checkCRCValue = ieee.getValue();
            if (crcNumber != checkCRCValue) {
                throw new SecurityKeyException("header data verify failed，expect the CRC for " + crcNumber + " but get" + checkCRCValue, (Throwable)null, 1000);
            }
        }
        // An UnsupportedEncodingException from parseHeader is only logged, so the object is still
        // returned with whatever fields were set before it; SecurityKeyExceptions propagate to the
        // builder's caller.
        try {
            this.parseHeader(tag);
        } catch (UnsupportedEncodingException e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the cipher mode from the entry encoded in appKey, parsed through buildForMethod with
     * no expected package, so the header's package must equal this app's own. Any
     * SecurityKeyException is logged and yields 4 instead of propagating.
     */
    public static int resolveCipherMode(Context context, String appKey) {
        try {
            SecurityLevelProtocolPackage securityKeyProtocolPackage = packageCache.get(appKey);
            if (securityKeyProtocolPackage == null) {
                securityKeyProtocolPackage = buildForMethod(context, null, appKey);
                packageCache.put(appKey, securityKeyProtocolPackage);
            }
            int cipherMode = securityKeyProtocolPackage.getCipherMode();
            Logger.debug("SecurityKey", "resetVivoCipher buildProtocolPackageForMethod cipherMode=" + cipherMode + ",mode=" + SecurityKeyCipher.modeToString(cipherMode));
            return cipherMode;
        } catch (SecurityKeyException e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return 4;
        }
    }


    public static SecurityLevelProtocolPackage buildForMethod(Context context, String expectedPackage, String encodedEntryBody) throws SecurityKeyException {
        try {
            // Flags 3 combine Base64.NO_PADDING and Base64.NO_WRAP; malformed input throws
            // IllegalArgumentException, which is rethrown as a SecurityKeyException with code
            // -1000.
            byte[] decoded = Base64.decode(encodedEntryBody, 3);
            return new SecurityLevelProtocolPackage(context, expectedPackage, decoded, true, methodTag);
        } catch (IllegalArgumentException e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), (Throwable)null, -1000);
        }
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Same as buildForMethod except the header tag must be constructorTag.
     */
    public static SecurityLevelProtocolPackage buildForConstructor(Context context, String expectedPackage, String encodedEntryBody) throws SecurityKeyException {
        try {
            byte[] decoded = Base64.decode(encodedEntryBody, 3);
            return new  SecurityLevelProtocolPackage(context, expectedPackage, decoded, true, constructorTag);
        } catch (IllegalArgumentException e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), (Throwable)null, -1000);

        }
    }

    public String getEntryName() {
        return entryName;
    }
    /**
     * Offsets after the cipher mode shift with each variable-length field. With t, p, e, f and l
     * as the tag, package, extend, file-name and payload lengths, their length bytes sit at 18,
     * 19+t, 20+t+p, 21+t+p+e and 22+t+p+e+f, each followed by its field. For the 9-byte forMethod
     * tag and an 11-byte package name, the package length byte is at 28, the package at 29-39 and
     * the extend length byte at 40.
     */
    protected void parseHeader(String tag) throws SecurityKeyException, UnsupportedEncodingException {
        // version
        if (this.entryBody.length < 14) {
            throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
        }
        byte version[] = new byte[2];
        System.arraycopy(this.entryBody, 12, version, 0, 2);
        int int_version = a_2.a(version);

        // Bytes 12-13 hold the version; only 1 is accepted.
        if (int_version != 1) {
            throw new SecurityKeyException("Unsupported version of:" + int_version + " for this Header + " + String.valueOf(SecurityLevelProtocolPackage.class), (Throwable)null, 181);
        }

        byte[] body = this.entryBody;

        // Nineteen bytes reach the tag length byte at offset 18; bytes 14-17 give the cipher mode.
        if (body.length >= 19) {
            byte cipherModeResult[] = new byte[4];
            System.arraycopy(body, 14, cipherModeResult, 0, 4);
            cipherMode = a_2.a(cipherModeResult);
            byte[] tagLengthArray = new byte[]{body[18]};

            Integer tagLength = a_2.a(tagLengthArray);
            byte[] tagArray = new byte[tagLength];
            // Requires room for the tag plus the package length byte that follows it.
            if (body.length >= tagLength + 20) {
                System.arraycopy(body, 19, tagArray, 0, tagLength);
                String protocolTag = new String(tagArray, charset);
                if (!tag.equals(protocolTag)) {
                    throw new SecurityKeyException("Unsupported tag=" + protocolTag + " for this Header + " + String.valueOf(SecurityLevelProtocolPackage.class), (Throwable)null, 181);
                }

                byte[] packageArray = new byte[]{body[tagLength + 19]};
                Integer packageLengthInteger = a_2.a(packageArray);
                byte[] packageAarry = new byte[packageLengthInteger];
                if (body.length < tagLength + packageLengthInteger + 21) {
                    throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
                }

                System.arraycopy(body, tagLength + 20, packageAarry, 0, packageLengthInteger);
                String packageName = new String(packageAarry, charset);
                String appPackageName = context.getPackageName();
                // With no expected package the header must name exactly this app; otherwise the
                // expected package only has to start with the header's name, so an expected a.b.c
                // accepts a header naming a.b.
                if (TextUtils.isEmpty(this.expectedPackage)) {
                    if (!appPackageName.equals(packageName)) {
                        throw new SecurityKeyException("Unsupported protocol_packageName of:" + packageName + " for this Header + " + String.valueOf(SecurityLevelProtocolPackage.class) + ",expected to be app_packageName=" + appPackageName + ", but " + packageName, (Throwable)null, 181);
                    }
                } else if (!this.expectedPackage.startsWith(packageName)) {
                    throw new SecurityKeyException("Unsupported protocol_packageName of:" + packageName + " for this Header + " + String.valueOf(SecurityLevelProtocolPackage.class) + ",expected to be " + this.expectedPackage + ", but " + packageName, (Throwable)null, 181);
                }

                Integer extendLength = a_2.a(new byte[]{body[(tagLength + packageLengthInteger + 20)]});
                byte extendArray[] = new byte[extendLength];
                if (body.length < extendLength + tagLength + packageLengthInteger + 21) {
                    throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
                } else {
                    System.arraycopy(body, tagLength + packageLengthInteger + 21, extendArray, 0, extendLength);
                    String extend = new String(extendArray, charset);
                    // The file name, payload and trailer are optional: reaching the end of the
                    // body after any field returns early, leaving the later fields at their
                    // defaults.
                    if ((tagLength + packageLengthInteger + extendLength + 21) >= body.length) {
                        return;
                    }
                    Integer fileNameLengthInteger = a_2.a(new byte[]{body[(tagLength + packageLengthInteger + extendLength + 21)]});
                    byte[] fileNameArray = new byte[fileNameLengthInteger];
                    if (body.length < fileNameLengthInteger + tagLength + packageLengthInteger + extendLength + 22) {
                        throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
                    } else {
                        System.arraycopy(body, (tagLength + packageLengthInteger + extendLength + 22), fileNameArray, 0, fileNameLengthInteger);
                        entryName = new String(fileNameArray, charset);
                        if ((tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + 22) >= body.length) {
                            return;
                        }
                        Integer payloadLengthInt = a_2.a(new byte[]{body[(tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + 22)]});
                        byte[] payloadArray = new byte[payloadLengthInt];
                        if (body.length < payloadLengthInt + tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + 23) {
                            throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
                        } else {
                            System.arraycopy(body, (tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + 23), payloadArray, 0, payloadLengthInt);
                            this.payload = payloadArray;
                            if ((tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + payloadLengthInt + 23) >= body.length) {
                                return;
                            }
                            Integer trailerLength = a_2.a(new byte[]{body[(tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + payloadLengthInt + 23)]});
                            byte[] trailerArray = new byte[trailerLength];
                            if (body.length < trailerLength + tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + payloadLengthInt + 24) {
                                throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
                            } else {
                                System.arraycopy(body, (tagLength + packageLengthInteger + extendLength + fileNameLengthInteger + payloadLengthInt + 24), trailerArray, 0, trailerLength);
                            }
                        }
                    }
                }
            } else {
                throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
            }
        } else {
            throw new SecurityKeyException("crypto header problem", (Throwable)null, 150);
        }
    }


    public int getCipherMode() {
        return cipherMode;
    }

    /**
     * Maps 0, 1 and 2 to the names of the first three ProtectionThreadMode constants in ordinal
     * order; END's ordinal 3 and any other value give UNKNOWN.
     */
    public static String protectionModeToString(int mode){
        switch (mode) {
            case 0:
                return "NONE";
            case 1:
                return "SDK_PROTECTION";
            case 2:
                return "APP_PROTECTION";
            default:
                return "UNKNOWN";
        }
    }

    public enum ProtectionThreadMode {
        NONE,
        SDK_PROTECTION,
        APP_PROTECTION,
        END
    }
}
