/*
 * Holds one native cipher response: an error code, output bytes, a key version, pubicKeyHash, an
 * IV, additional data, galoisMAC and an ECC public key, each with a plain getter and setter.
 * toString renders only the error, the version and the non-empty output and hash.
 */
package com.vivo.seckeysdk.utils;

/**
 * Native返回体客户端封装
 */
public class NativeResponse {

    /**
     * err and keyVersion default to 0, and every array stays null until its setter runs.
     */
    private int err = 0;
    private byte[] output = null;
    private int keyVersion = 0;
    private byte[] pubicKeyHash = null;
    private byte[] iv = null;
    private byte[] additionalData = null;
    private byte[] galoisMAC = null;
    private byte[] eccPublicKey = null;

    public byte[] getAdditionalData() {
        return additionalData;
    }

    public byte[] getEccPublicKey() {
        return eccPublicKey;
    }

    public int getErr() {
        return err;
    }

    public byte[] getGaloisMAC() {
        return galoisMAC;
    }

    public byte[] getIV() {
        return iv;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getOutput() {
        return output;
    }

    public byte[] getPubicKeyHash() {
        return pubicKeyHash;
    }

    public void setAdditionalData(byte[] additionalData) {
        this.additionalData = additionalData;
    }

    public void setEccPublicKey(byte[] eccPublicKey) {
        this.eccPublicKey = eccPublicKey;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setGaloisMAC(byte[] galoisMAC) {
        this.galoisMAC = galoisMAC;
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setOutput(byte[] output) {
        // Null or empty output is logged as an error but still stored, so getOutput can return
        // null afterwards.
        if (null == output || output.length == 0) {
            Logger.error("SecurityKey", "output is null");
        }
        this.output = output;
    }

    public void setPubicKeyHash(byte[] pubicKeyHash) {
        this.pubicKeyHash = pubicKeyHash;
    }

    @Override
    public String toString() {
        // Builds "err:<n>;key version:<n>;" and then appends output and pubicKeyHash only when
        // they are non-empty, decoding their bytes with the platform default charset. For example,
        // err 0, version 3 and no arrays give "err:0;key version:3;".
        String string = "";
        string += "err" + ":" + err + ";";
        string += "key version" + ":" + keyVersion + ";";
        if (null != output && output.length != 0) {
            string += "output:" + new String(output) + ";";
        }
        if (null != pubicKeyHash && pubicKeyHash.length != 0) {
            string += "pubicKeyHash:" + new String(pubicKeyHash) + ";";
        }
        return string;
    }
}
