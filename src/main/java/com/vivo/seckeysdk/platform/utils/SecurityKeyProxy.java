/*
 * Forwards key operations (encrypt, decrypt, sign, verify, update, export, unique ID) to a
 * platform class that is created by name through reflection. Each request carries the caller's
 * package name and the Base64 of its signing public key. Public methods first check the input
 * size, then funnel into operate(), which invokes the operation method reflectively with nine
 * arguments. operate() then copies whichever of two platform result types comes back into this
 * SDK's VivoSecurityKeyResult. init() should run first, because it stores the Context that
 * resolvePackageName and getPublicKeyBase64 read. Rejected input returns code -201, and an
 * unrecognized or null result returns -1000.
 */
package com.vivo.seckeysdk.platform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.vivo.seckeysdk.platform.SecurityKeyService;
import com.vivo.seckeysdk.utils.Logger;
import com.vivo.seckeysdk.utils.Reflection;

import java.security.PublicKey;

public class SecurityKeyProxy implements SecurityKeyService {

    /**
     * Set only by init(). While it is null, getPublicKeyBase64 returns null and resolvePackageName
     * also yields null.
     */
    private Context context = null;
    /**
     * Package name sent with every request. For the system "android" package, init appends a
     * suffix to it.
     */
    private String packageName = null;
    private String emptyValue = "";
    /**
     * Built once in the constructor and used as the receiver of every reflective call on the proxy
     * class.
     */
    private Object proxyInstance = null;
    private String proxyClassName = emptyValue;

    /**
     * Each constant carries an id that is sent as the keyType argument. Ids differ from ordinals
     * for the last two constants: VK has id 4 but ordinal 3, and END has id 5 but ordinal 4, so
     * getId() and ordinal() are not interchangeable.
     */
    public enum KeyType {
        NONE(0),
        EK(1),
        SK(2),
        VK(4),
        END(5);

        private int id;

        KeyType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    /**
     * Sent as its ordinal, so AES is 1 and RSA is 2; decrypt and encrypt compare the incoming int
     * against these values to pick a size limit.
     */
    public enum EncryptType {
        NONE,
        AES,
        RSA,
        END,
    }

    /**
     * Only the ordinal is sent, so reordering the constants changes the operation codes: ENCRYPT
     * 1, DECRYPT 2, SIGN 3, VERIFY 4, UPDATE 5, GET_UNIQUE_ID 7, EXPORT_KEY 10.
     */
    public enum OperateType {
        NONE,
        ENCRYPT,
        DECRYPT,
        SIGN,
        VERIFY,
        UPDATE,
        UPDATE_WITH_NAME,
        GET_UNIQUE_ID,
        WRITE_SFS,
        READ_SFS,
        EXPORT_KEY,
        END,
    }

    /**
     * Needs no Context, so init() must still be called before any operation that uses the package
     * name or the public key.
     */
    public SecurityKeyProxy() {
        int sdkInt = Build.VERSION.SDK_INT;
        proxyClassName = "com.vivo.services.cipher.utils.SecurityKeyProxy";
        proxyInstance = Reflection.newInstance(proxyClassName);
    }

    /**
     * 使用SK进行RSA解密
     */
    public VivoSecurityKeyResult encryptWithSecretKey(int seq, int keyVersion, byte[] buf) {
        // Routes to decrypt() with RSA and the SK id 2, so input longer than 256 bytes is rejected
        // with -201.
        return decrypt(seq, EncryptType.RSA.ordinal(), KeyType.SK.getId(), keyVersion, null, buf);
    }

    /**
     * 使用EK进行AES解密
     */
    public VivoSecurityKeyResult decryptAes(int seq, int keyVersion, byte[] buf) {
        // Uses the EK id 1 with AES; decrypt() accepts up to 204816 bytes for this type.
        return decrypt(seq, EncryptType.AES.ordinal(), KeyType.EK.getId(), keyVersion, null, buf);
    }

    /**
     * 使用EK进行AES加密
     */
    public VivoSecurityKeyResult encryptAes(int seq, byte[] buf) {
        // There is no keyVersion parameter because encrypt() always sends 0; AES input over 204800
        // bytes is rejected.
        return encrypt(seq, EncryptType.AES.ordinal(), KeyType.EK.getId(), null, buf);
    }

    /**
     * 根据不同的加密类型校验待解密数据大小
     */
    private VivoSecurityKeyResult decrypt(int seq, int encryptType, int keyType, int keyVersion, String alias,
                                          byte[] inputData) {
        VivoSecurityKeyResult vivoSecurityKeyResult;
        int resultCode;
        String packageName;
        String publicKeyBase64;
        // The public key and package name are fetched before validation, so the PackageManager
        // lookup runs even when the input is then rejected.
        publicKeyBase64 = getPublicKeyBase64();
        packageName = resolvePackageName();
        if (inputData != null && inputData.length != 0) {
            // Limits are up to 204816 bytes for AES, up to 256 for RSA, and no upper bound for any
            // other type. For example, a 300-byte RSA buffer falls to the final else and gets
            // -201, while 300 bytes of AES go through.
            if (encryptType == EncryptType.AES.ordinal() && inputData.length > 204816) {
                resultCode = -201;
            } else if (encryptType != EncryptType.RSA.ordinal() || inputData.length <= 256) {
                // alias is forwarded as the seventh argument, and both callers of decrypt pass
                // null.
                return operate(seq, OperateType.DECRYPT.ordinal(), encryptType,
                        keyType, packageName, keyVersion, alias, publicKeyBase64, inputData);
            } else {
                resultCode = -201;
            }
        } else {
            resultCode = -201;
        }
        // All three rejection branches end here, so null, empty and oversize input are logged the
        // same way and return -201.
        Logger.warn("SecurityKeyProxy", "input data error");
        vivoSecurityKeyResult = new VivoSecurityKeyResult(resultCode);
        return vivoSecurityKeyResult;
    }

    private VivoSecurityKeyResult encrypt(int seq, int encryptType, int keyType, String alias, byte[] inputData) {
        VivoSecurityKeyResult vivoSecurityKeyResult;
        int resultCode;
        String packageName;
        String publicKeyBase64;
        publicKeyBase64 = getPublicKeyBase64();
        packageName = resolvePackageName();
        if (inputData != null && inputData.length != 0) {
            // Encryption limits are tighter than decryption: AES allows at most 204800 bytes and
            // RSA at most 245. For example, 246 bytes with RSA skip operate and end as -201.
            if (encryptType != EncryptType.AES.ordinal() || inputData.length <= 204800) {
                if (encryptType != EncryptType.RSA.ordinal() || inputData.length <= 245) {
                    return operate(seq, OperateType.ENCRYPT.ordinal(), encryptType, keyType, packageName, 0,
                            alias, publicKeyBase64, inputData);
                }
                resultCode = -201;
            } else {
                resultCode = -201;
            }
        } else {
            resultCode = -201;
        }
        Logger.warn("SecurityKeyProxy", "input data error");
        vivoSecurityKeyResult = new VivoSecurityKeyResult(resultCode);
        return vivoSecurityKeyResult;
    }

    /**
     * 可用的签名类型为：SK
     */
    public VivoSecurityKeyResult sign(int seq, byte[] buf) {
        VivoSecurityKeyResult vivoSecurityKeyResult = null;

        String publicKeyBase64 = getPublicKeyBase64();
        String packageName = resolvePackageName();
        int resultCode;
        // Sign accepts 1 to 204800 bytes. It sends encryptType 0 and keyType as SK's ordinal,
        // which equals its id 2.
        if (buf == null || buf.length == 0 || buf.length > 204800) {
            Logger.warn("SecurityKeyProxy", "input data error");
            resultCode = -201;
            vivoSecurityKeyResult = new VivoSecurityKeyResult(resultCode);
            return vivoSecurityKeyResult;
        }

        return operate(seq, OperateType.SIGN.ordinal(), 0, KeyType.SK.ordinal(), packageName, 0, null, publicKeyBase64, buf);
    }

    /**
     * 可用的印证类型为：VK
     */
    public VivoSecurityKeyResult verify(int seq, int keyVersion, byte[] buf) {
        VivoSecurityKeyResult vivoSecurityKeyResult = null;

        String publicKeyBase64 = getPublicKeyBase64();
        String packageName = resolvePackageName();
        // Verify allows up to 205056 bytes, which is 256 more than sign's 204800, and forwards the
        // caller's keyVersion together with the VK id 4.
        if (buf == null || buf.length == 0 || buf.length > 205056) {
            Logger.warn("SecurityKeyProxy", "input data error");
            vivoSecurityKeyResult = new VivoSecurityKeyResult(-201);
            return vivoSecurityKeyResult;
        }

        return operate(seq, OperateType.VERIFY.ordinal(), 0, KeyType.VK.getId(), packageName, keyVersion,
                null, publicKeyBase64, buf);
    }

    /**
     * 可用的加密类型为：VK
     */
    public VivoSecurityKeyResult encryptRsaWithVerifyKey(int seq, byte[] buf) {
        return encrypt(seq, EncryptType.RSA.ordinal(), KeyType.VK.getId(), null, buf);
    }

    /**
     * 更新指定类型的密钥
     */
    public VivoSecurityKeyResult update(int seq, int updateType, byte[] buf) {
        VivoSecurityKeyResult vivoSecurityKeyResult = null;

        String publicKeyBase64 = getPublicKeyBase64();
        String packageName = resolvePackageName();
        // Only null is rejected here, so an empty array is forwarded. updateType is passed
        // straight through as the keyType argument with no range check.
        if (buf == null) {
            Logger.warn("SecurityKeyProxy", "input data error");
            vivoSecurityKeyResult = new VivoSecurityKeyResult(-201);
            return vivoSecurityKeyResult;
        }

        return operate(seq, OperateType.UPDATE.ordinal(), 0, updateType, packageName, 0, null,
                publicKeyBase64, buf);
    }

    /**
     * 导出指定类型的密钥
     */
    public VivoSecurityKeyResult exportKey(int seq, int keyType) {
        String packageName;
        String publicKeyBase64;
        publicKeyBase64 = getPublicKeyBase64();
        packageName = resolvePackageName();
        // No payload is sent; data is null, and only the requested keyType says what to export.
        return operate(seq, OperateType.EXPORT_KEY.ordinal(), 0, keyType, packageName, 0, null,
                publicKeyBase64, null);
    }

    public VivoSecurityKeyResult getUniqueIdOperation(int seq) {
        String packageName;
        String publicKeyBase64;
        publicKeyBase64 = getPublicKeyBase64();
        packageName = resolvePackageName();
        // Sends GET_UNIQUE_ID with key type 0 and no data. getUniqueId below calls a separate
        // no-argument reflective method instead.
        return operate(seq, OperateType.GET_UNIQUE_ID.ordinal(), 0, 0, packageName, 0, null,
                publicKeyBase64, null);
    }

    public String getUniqueId() {
        // A null result becomes the empty string. Any non-String result would make the cast below
        // throw ClassCastException.
        Object uniqueId = Reflection.invoke(proxyClassName, "vivoKeystoreGetUniqueID", proxyInstance, new Class[0], new Object[0]);
        if (uniqueId == null) {
            return emptyValue;
        }
        return (String) uniqueId;
    }

    /**
     * Returns false for a null context, or for the "android" package when no suffix is given. In
     * that second case the context is already stored and packageName stays "android".
     */
    public boolean init(Context context, String suffix) {
        if (context == null) {
            return false;
        }
        this.context = context;
        this.packageName = context.getPackageName();
        // For the "android" package the suffix is appended. With suffix "foo" the name becomes
        // "android.foo".
        if (this.packageName.equals("android")) {
            if (suffix == null) {
                return false;
            }
            this.packageName += "." + suffix;
        }
        return true;
    }

    /**
     * Prefers the name stored by init, so a suffixed "android.foo" wins over the Context's own
     * name. Without init, it returns null.
     */
    private String resolvePackageName() {
        String storedName = this.packageName;
        if (storedName != null) {
            return storedName;
        }
        Context context = this.context;
        return context != null ? context.getPackageName() : null;
    }

    /**
     * Returns the Base64 of the first signing certificate's public key. It returns null when there
     * is no context, no package info or key, or when any exception is caught.
     */
    private String getPublicKeyBase64() {
        if (this.context == null) {
            Logger.warn("SecurityKeyProxy", "SecurityKeyContext is null");
            return null;
        }
        // Reads the Context's own package name, not the suffixed name from init, so for the
        // "android" package the key is still looked up under "android".
        String packageName = this.context.getPackageName();
        PackageManager packageManager = this.context.getPackageManager();
        if (packageName == null || packageManager == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
            if (packageInfo != null && packageInfo.signatures.length > 0) {
                // getPublicKey is invoked reflectively on signatures[0] only, and any further
                // signers are ignored.
                Object key = Reflection.invoke(Signature.class, "getPublicKey", packageInfo.signatures[0], new Class[0],
                        new Object[0]);
                if (key == null) {
                    return null;
                }
                byte[] encodedKey = ((PublicKey) key).getEncoded();
                return new String(Base64.encode(encodedKey, 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("SecurityKeyProxy", "NameNotFoundException", e);
        } catch (Exception e2) {
            Logger.error("SecurityKeyProxy", "Exception", e2);
        }
        return null;
    }

    private VivoSecurityKeyResult operate(int seq, int operateType, int encryptType, int keyType, String
            packageName, int keyVersion, String alias, String publicKeyBase64, byte[] data) {
        VivoSecurityKeyResult vivoSecurityKeyResult;
        com.vivo.services.cipher.utils.VivoSecurityKeyResult cipherServiceResult;
        android.security.keymaster.VivoSecurityKeyResult keymasterResult;
        int sdkInt = Build.VERSION.SDK_INT;
        String className = proxyClassName;
        Object instance = proxyInstance;
        // The parameter types must match the target method's signature exactly for the reflective
        // lookup: four ints, a String, an int, two Strings and a byte array, in the same order as
        // the argument array.
        Class[] parameterTypes = new Class[9];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Integer.TYPE;
        parameterTypes[2] = Integer.TYPE;
        parameterTypes[3] = Integer.TYPE;
        parameterTypes[4] = String.class;
        parameterTypes[5] = Integer.TYPE;
        parameterTypes[6] = String.class;
        parameterTypes[7] = String.class;
        parameterTypes[8] = byte[].class;
        Object result = Reflection.invoke(className, "vivoSecurityKeyOperate", instance, parameterTypes, new Object[]{Integer.valueOf(seq),
                Integer.valueOf(operateType), Integer.valueOf(encryptType), Integer.valueOf(keyType), packageName,
                Integer.valueOf(keyVersion), alias, publicKeyBase64, data});
        // Two platform result classes with the same fields are accepted, and their values are
        // copied into this SDK's own result so callers never handle the platform types.
        if (result instanceof com.vivo.services.cipher.utils.VivoSecurityKeyResult) {
            cipherServiceResult = (com.vivo.services.cipher.utils.VivoSecurityKeyResult) result;
            vivoSecurityKeyResult = new VivoSecurityKeyResult(cipherServiceResult.resultCode, cipherServiceResult.operateData,
                    cipherServiceResult.keyVersion, cipherServiceResult.uniqueId, cipherServiceResult.publicKeyHash,
                    cipherServiceResult.needUpdateKey);
        } else if (result instanceof android.security.keymaster.VivoSecurityKeyResult) {
            keymasterResult = (android.security.keymaster.VivoSecurityKeyResult) result;
            vivoSecurityKeyResult = new VivoSecurityKeyResult(keymasterResult.resultCode, keymasterResult.operateData,
                    keymasterResult.keyVersion, keymasterResult.uniqueId, keymasterResult.publicKeyHash,
                    keymasterResult.needUpdateKey);
        } else {
            vivoSecurityKeyResult = null;
        }
        // Anything else, including a null reflective return, maps to result code -1000, so operate
        // never returns null.
        if (vivoSecurityKeyResult == null) {
            return new VivoSecurityKeyResult(-1000);
        }
        return vivoSecurityKeyResult;
    }
}
