/*
 * Supplies the cipher hook that SafeCenterApp passes to the AI SDK builder; each byte-array method
 * returns a new empty array and each string or map method returns null, whatever input it
 * receives.
 */
package com.vivo.safecenter;

import com.vivo.aisdk.base.ISecurityCipher;

import java.util.Map;

final class CipherAdapter implements ISecurityCipher {

    public final byte[] aesEncryptBinary(byte[] data) throws Exception {

        return new byte[0];

    }

    public final byte[] aesDecryptBinary(byte[] data) throws Exception {

        return new byte[0];

    }

    public final String aesEncryptUrl(String url) throws Exception {

        return null;

    }

    public final String aesDecryptResponse(String response) throws Exception {

        return null;

    }

    public final Map<String, String> aesEncryptPostParams(Map<String, String> params) throws Exception {

        return null;

    }

    public final byte[] nativeBase64Encrypt(byte[] data) throws Exception {

        return new byte[0];

    }
}
