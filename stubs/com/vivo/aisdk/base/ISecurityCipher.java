/*
 * Stand-in for the AI SDK's cipher hooks (com.vivo.aisdk.base.ISecurityCipher), which no registry serves:
 * the app supplies the encryption the SDK's server traffic uses.
 */
package com.vivo.aisdk.base;

import java.util.Map;

public interface ISecurityCipher {
    byte[] aesEncryptBinary(byte[] data) throws Exception;

    byte[] aesDecryptBinary(byte[] data) throws Exception;

    String aesEncryptUrl(String url) throws Exception;

    String aesDecryptResponse(String response) throws Exception;

    Map<String, String> aesEncryptPostParams(Map<String, String> params) throws Exception;

    byte[] nativeBase64Encrypt(byte[] data) throws Exception;
}
