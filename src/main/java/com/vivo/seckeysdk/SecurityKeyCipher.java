/*
 * Routes AES and RSA encryption, decryption, signing and signature checks for an app to one of two
 * implementations, a platform cipher (IPlatformCipher) or an SdkCipher, and adds helpers that turn
 * URLs, maps and JSON into requests carrying jvq_param and jvq_sign fields. getInstance builds and
 * caches one instance per package name and token (plus the calling class when fromSdk is set),
 * reads the token's security-level package to set global protection and security modes, and then
 * applies the token's cipher mode. Most operations go through mCipher; in AUTO mode preWork,
 * needSwitchSdkCipher, getUniqueId and getKeyVersion repoint mCipher at mSdkCipher, and only
 * getInstance and setCipherMode ever point it at the platform cipher. Decrypt and verify calls
 * parse the ProtocolPackage header of their input to pick the implementation by mode and key
 * version, retrying on mSdkCipher when that fails. Most failures that reach the caller are also
 * sent to ErrorReporter with a per-operation tag.
 */
package com.vivo.seckeysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.platform.IPlatformCipher;
import com.vivo.seckeysdk.platform.PlatformCipherFactory;
import com.vivo.seckeysdk.platform.PlatformSupport;
import com.vivo.seckeysdk.utils.Base64Codec;
import com.vivo.seckeysdk.utils.CipherUtils;
import com.vivo.seckeysdk.utils.ErrorReporter;
import com.vivo.seckeysdk.utils.ISecurityKeyCipher;
import com.vivo.seckeysdk.utils.Logger;
import com.vivo.seckeysdk.utils.ProtocolPackage;
import com.vivo.seckeysdk.utils.SDKCipherConfig;
import com.vivo.seckeysdk.utils.SDKCipherNative;
import com.vivo.seckeysdk.utils.SdkCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.seckeysdk.utils.SecurityLevelProtocolPackage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityKeyCipher {
    /**
     * Cache of built instances. The key is package name + token, or package name + caller class
     * name + token for fromSdk calls. Entries are added only by getInstance, which is static
     * synchronized and so holds the class lock, and no method here removes them.
     */
    protected static volatile Map<String, SecurityKeyCipher> ciphers = new HashMap<>();
    /**
     * Implementation used by most operations. getInstance sets it to the platform cipher when
     * PlatformSupport.isSupported(), otherwise to mSdkCipher. It is volatile because the fallback
     * paths reassign it during ordinary calls.
     */
    protected volatile ISecurityKeyCipher mCipher = null;
    /**
     * Always non-null on an instance returned by getInstance, which returns null otherwise. The
     * fixed-key, random-key and reqType methods call it directly, and it is the fallback target
     * for every other path.
     */
    protected SdkCipher mSdkCipher = null;
    /**
     * May be null. The TEE paths (getProperCipher, isSupportTEE, getTEEKeyVersion) check for null
     * before use, but updateKeyFromBusinessServer and storeKey call it directly.
     */
    protected IPlatformCipher mPlatformCipher = null;
    /**
     * Mode last requested through setCipherMode, not the mode the active implementation reports.
     * Only when this is SK_MODE_AUTO do the automatic switches to mSdkCipher happen.
     */
    protected int mCipherMode = SK_MODE_AUTO;
    protected final Context mContext;
    /**
     * When true, setCipherMode accepts only SK_MODE_SDK. getInstance passes false for every
     * instance it builds.
     */
    protected final boolean mIsSDK;

    /**
     * Byte limits: 200 * 1024 is 204800, so AES_DECRYPT_DATA_SIZE_MAX below works out to 204800 +
     * 16 = 204816.
     */
    public static final int AES_ENCRYPT_DATA_SIZE_MAX = (200 * 1024);
    public static final int RSA_ENCRYPT_DATA_SIZE_MAX = 245;
    public static final int SIGN_VERIFY_DATA_SIZE_MAX = (200 * 1024);
    public static final int SIGN_DATA_SIZE = 256;
    public static final int SIGN_SIGNED_DATA_SIZE_MAX = (200 * 1024);
    public static final int AES_DECRYPT_DATA_SIZE_MAX = (AES_ENCRYPT_DATA_SIZE_MAX + 16);
    public static final int RSA_DECRYPT_DATA_SIZE_MAX = 256;
    /**
     * URL-safe alphabet, no line wrapping and no '=' padding. Every android.util.Base64 encode and
     * decode in this class uses this flag, while decryptResponse and the Base64Codec wrappers go
     * through Base64Codec instead.
     */
    public static final int BASE64_FLAG = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Package type codes passed to getProtocolHeader. In decimal the hex values are 0xf = 15, 0x11
     * = 17 and 0x10 = 16.
     */
    public static final int PKGTYPE_AES_ENCRYPT = 5;
    public static final int PKGTYPE_RSA_ENCRYPT = 6;
    public static final int PKGTYPE_SIGN_SIGNED = 10;
    public static final int PKGTYPE_FAST_VERIFY = 0xf;
    public static final int PKGTYPE_FAST_SIGN_SIGNED = 0x11;
    public static final int PKGTYPE_FIXED_AES_ENCRYPT = 0x10;

    public static final String SDK_VERSION = "seckeysdk-V3.2.0.1-c03aa51";

    public static final int SECURITY_DATA_SIZE_MAX = 2048;

    /**
     * Key types are distinct bit values 1, 2 and 4. getProperCipher passes them on to
     * getSoftKeyVersion, and getKeyVersion and getTEEKeyVersion pass them to the implementations.
     */
    public static final int KEY_TYPE_EK = 1;
    public static final int KEY_TYPE_SK = 2;
    public static final int KEY_TYPE_VK = 4;

    public static final int KEY_VERSION_1 = 1;
    public static final int KEY_VERSION_2 = 2;
    public static final int KEY_VERSION_6 = 6;
    public static final int KEY_VERSION_MAX = 6;


    /**
     * http security mode
     */
    public static final int HTTP_AES_ENCRYPT = 1;
    /**
     * Each HTTP_* value selects one switch branch in json2SecurityMap, toSecurityUrlCommon and
     * toSecurityMapCommon. Any value outside 1..7 makes those methods throw code 103.
     */
    public static final int HTTP_RSA_SIGN = 2;
    public static final int HTTP_SIGN_ENCRYPT = 3;
    public static final int HTTP_FAST_SIGN = 4;
    public static final int HTTP_FAST_SIGN_ENCRYPT = 5;
    public static final int HTTP_AES_RANDOM_KEY_ENCRYPT = 6;
    public static final int HTTP_SIGN_RANDOM_KEY_ENCRYPT = 7;


    /**
     * Cipher Mode
     */
    public static final int SK_MODE_AUTO = 1;
    public static final int SK_MODE_TEE = 2;
    public static final int SK_MODE_SOFT = 3;
    public static final int SK_MODE_SDK = 4;

    /**
     * FIXED (6), RANDOM_AES (8) and UNKOWN (7) fall outside the 1..4 range that checkModeValid
     * accepts. In this class they appear only as the mode argument to ErrorReporter.report.
     */
    public static final int SK_MODE_FIXED = 6;
    public static final int SK_MODE_RANDOM_AES = 8;

    public static final int SK_MODE_UNKOWN = 7;

    protected SecurityKeyCipher(Context context) {
        // Delegates with isSDK false, so setCipherMode on the result accepts any mode from 1 to 4.
        this(context, false);
    }

    protected SecurityKeyCipher(Context context, boolean isSDK) {
        // Only the flags and context are stored here. The ciphers are attached afterwards by
        // getInstance, so an instance is not usable until getInstance has finished with it.
        mIsSDK = isSDK;
        mContext = context;
        Logger.error("SecurityKey", "Create new securityKeyCipher. version: " + SDK_VERSION);
    }

    /**
     * 取不同的实例, 目前主要区分sdk和非sdk
     *
     * @param context Application context
     *                Use Android's application context.
     * @returns SecurityKeyCipher
     */
    public synchronized static SecurityKeyCipher getInstance(Context context, String token) {
        // Same as the four-argument form with fromSdk false and sdkFallbackToSoft true.
        return getInstance(context, token, false, true);
    }

    /**
     * 取不同的实例, 目前主要区分sdk和非sdk
     *
     * @param context Application context
     *                Use Android's application context.
     * @param token 鉴权凭证
     * @param fromSdk 是否来自SDK
     * @param sdkFallbackToSoft 传给sdk加密实现的配置
     * @returns SecurityKeyCipher
     */
    public synchronized static SecurityKeyCipher getInstance(Context context, String token, boolean fromSdk, boolean sdkFallbackToSoft) {
        // Bad input makes getInstance return null rather than throw, so callers must null-check
        // the result.
        if (context == null) {
            Logger.debug("SecurityKey", "getInstance context inputed is null");
            return null;
        }
        if (TextUtils.isEmpty(token)) {
            Logger.debug("SecurityKey", "invalid token null");
            return null;
        }

        // 取Application Context
        context = context.getApplicationContext();
        // The application context's package name is the first part of the cache key.
        String clientpkg = context.getPackageName();
        if (null == clientpkg) {
            Logger.debug("SecurityKey", "getPackageName return null");
            return null;
        }
        Logger.error(clientpkg);

        String clientName = null;
        String sdkPkg = null;
        int clientMode = SK_MODE_AUTO;
        if(fromSdk) {
            // Element 0 of a new Throwable's stack trace is this method and element 1 is its
            // direct caller. That caller's class name goes into the cache key and is passed to the
            // token parser.
            StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();
            // Fewer than two frames means no caller frame can be read, so the SDK caller cannot be
            // identified.
            if(stackTraceElement == null || stackTraceElement.length    < 2) {
                Logger.debug("SecurityKey", "unable get sdk's package name");
                return null;
            }
            sdkPkg = stackTraceElement[1].getClassName();
            // Example: package "app", caller class "lib.Client" and token "t" give the key
            // "applib.Clientt".
            clientName = clientpkg + sdkPkg + token;
        } else {
            clientName = clientpkg + token;
        }
        // On a cache hit none of the setup below runs, so a later call with a different
        // sdkFallbackToSoft still gets the first instance built for that key.
        if (!ciphers.containsKey(clientName)) {
            SecurityKeyCipher cipher = new SecurityKeyCipher(context, false);
            if (!TextUtils.isEmpty(token)) {
                String useSecurityMode;
                int protectionThreadMode = -1;
                int securityModeFromJson = -1;
                try{
                    SecurityLevelProtocolPackage slpp;
                    if(fromSdk) {
                        // The SDK caller's class name is passed only for fromSdk calls; app calls
                        // pass null.
                        slpp = SecurityLevelProtocolPackage.buildForConstructor(context, sdkPkg, token);
                    } else {
                        slpp = SecurityLevelProtocolPackage.buildForConstructor(context, null, token);
                    }
                    // The cipher mode carried by the token is applied after the ciphers exist,
                    // through setCipherModeByClientToken.
                    clientMode = slpp.getCipherMode();
                    // An SDK caller's token must carry SK_MODE_SDK; any other mode ends in null
                    // with nothing cached.
                    if (fromSdk && (clientMode != SK_MODE_SDK)) {
                        Logger.debug("SecurityKey", "invalid token for sdk " + clientMode);
                        return null;
                    }

                    useSecurityMode = slpp.getEntryName();
                    // The optional payload is JSON that may hold protectionThreadMode and
                    // securityMode. Either one stays -1 when it is absent or the JSON does not
                    // parse, and a parse error is only logged.
                    byte[] slppData = slpp.getPayload();
                    if(slppData != null && slppData.length > 0) {
                        // new String(byte[]) decodes with the platform default charset.
                        String slppJson = new String(slppData);
                        try{
                            JSONObject slppObj = new JSONObject(slppJson);
                            if(slppObj.has("protectionThreadMode")) {
                                protectionThreadMode = slppObj.getInt("protectionThreadMode");
                            }
                            if(slppObj.has("securityMode")) {
                                securityModeFromJson = slppObj.getInt("securityMode");
                            }
                        } catch (JSONException e) {
                            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
                        }
                    }
                    Logger.info("SecurityKey", "buildProtocolPackageForConstructor cipherMode=" + modeToString(clientMode) +
                            ",useSecurityMode=" + useSecurityMode +
                            ",protectionThreadModeFrom=" + protectionThreadMode +
                            "(" + SecurityLevelProtocolPackage.protectionModeToString(protectionThreadMode) + ")" +
                            ",securityModeFromJson=" + securityModeFromJson);
                } catch (SecurityKeyException e) {
                    // Any failure to build the security-level package returns null without
                    // caching, so the next call tries again from scratch.
                    Logger.error("SecurityKey", "securityLevelProtocol error! msg=" + e.getMessage(), e);
                    return null;
                }

                // The token's protection mode is applied only if it was present and nothing is
                // stored under the "setCurrentProtectionMode" user config. A value the user
                // already set therefore takes precedence over the token.
                if(protectionThreadMode != -1 &&
                        SDKCipherConfig.userConfigs.get("setCurrentProtectionMode") == null) {
                    SDKCipherConfig.setCurrentProtectionMode(protectionThreadMode);
                }
                // Always called for a non-empty token, with -1 when the JSON has no securityMode.
                // SDKCipherConfig is used through static calls, so these settings are not tied to
                // this one instance.
                SDKCipherConfig.setSecurityMode(useSecurityMode, securityModeFromJson);
            }

            // Both implementations are created for every new instance, even when the platform one
            // ends up unused as mCipher.
            cipher.mSdkCipher = SdkCipher.create(context, sdkFallbackToSoft);
            cipher.mPlatformCipher = PlatformCipherFactory.create(context);
            // The platform cipher becomes the default when the platform supports it, and
            // mSdkCipher otherwise.
            if (PlatformSupport.isSupported()) {
                Logger.info("SecurityKey", "PlatformCipher supported");
                cipher.mCipher = cipher.mPlatformCipher;
            } else {
                Logger.info("SecurityKey", "PlatformCipher not supported");
                cipher.mCipher = cipher.mSdkCipher;
            }
            // A null mCipher or mSdkCipher returns null before caching, so a later getInstance
            // call with the same key retries construction.
            if ((null == cipher.mCipher) || (null == cipher.mSdkCipher)) {
                Logger.debug("SecurityKey", "get cipher fail");
                return null;
            }

            // try set cipher mode
            if (!TextUtils.isEmpty(token)) {
                // Any setCipherMode failure is caught and logged inside
                // setCipherModeByClientToken, so the instance is cached even when no mode switch
                // succeeded.
                setCipherModeByClientToken(cipher, clientMode);
            }
            ciphers.put(clientName, cipher);
        }
        // Returns the instance just stored, or the one cached by an earlier call.
        return ciphers.get(clientName);
    }

    private ISecurityKeyCipher getProperCipher(ProtocolPackage pkg,
                                               int verKeyVer, String caller)
            throws SecurityKeyException {
        // Chooses the implementation for existing protected data without changing mCipher.
        // TEE-mode packages need the platform cipher; otherwise the default is mCipher.
        ISecurityKeyCipher cipher = mCipher;
        if (pkg.getMode() == SK_MODE_TEE) {
            if (null == mPlatformCipher) {
                Logger.debug("SecurityKey", "mPlatformCipher == null,not Support tee " + caller);
                // A TEE package with no platform cipher cannot be handled by the sdk cipher, so
                // this throws code 1000 instead of falling back.
                throw new SecurityKeyException("init failed!",
                        null, 1000);
            }
            cipher = mPlatformCipher;
        } else if ((mCipher != mSdkCipher) && (null != mPlatformCipher)) {
            // data packed with a newer key than the platform soft key goes to the sdk cipher
            if (pkg.getVersion() > mPlatformCipher.getSoftKeyVersion(verKeyVer)) {
                cipher = mSdkCipher;
            }
        }
        return cipher;
    }

    private boolean isPlatformCipher(ISecurityKeyCipher cipher) {
        // True for any IPlatformCipher implementation, whatever its current mode.
        return (cipher instanceof IPlatformCipher);
    }

    private static boolean isEmpty(byte[] data) {
        // Null and zero-length arrays both count as empty. The public methods use this to throw
        // code 102 (103 in getDataOfPackage) before any cipher is touched.
        return null == data || data.length == 0;
    }

    /**
     * @para SK_MODE
     * @throws SecurityKeyException
     *             invalid input mode
     * @throws SecurityKeyException
     *             platform error
     */
    public boolean setCipherMode(int mode) throws SecurityKeyException {
        // sdk只允许SK_MODE_SDK
        if (mIsSDK && (SK_MODE_SDK != mode)) {
            // An SDK-flagged instance may only use SK_MODE_SDK, and this check runs before the
            // range check.
            Logger.debug("SecurityKey", "sdk cannot switch to non-SDK mode");
            throw new SecurityKeyException("invalid input mode!",
                    null, 103);
        }

        // Valid modes are 1 to 4. For example SK_MODE_FIXED (6) is rejected with code 103, and
        // mCipher and mCipherMode stay unchanged.
        if (!checkModeValid(mode)) {
            throw new SecurityKeyException("invalid input mode!",
                    null, 103);
        }

        // SDK mode always selects mSdkCipher. Any other mode selects the platform cipher only when
        // it is supported; if it is not, mCipher keeps its current implementation.
        if (SK_MODE_SDK == mode) {
            mCipher = mSdkCipher;
        } else if (PlatformSupport.isSupported()) {
            mCipher = mPlatformCipher;
        }
        // mCipherMode is recorded before the delegate is asked to switch, so it holds the new mode
        // even if the delegate call below throws.
        mCipherMode = mode;

        boolean ret = true;
        try {
            // The chosen implementation applies the mode itself, and its boolean result is
            // returned unchanged.
            ret = mCipher.setCipherMode(mode);
        } catch (SecurityKeyException e) {
            // 自动模式下平台加密出错时，切换到sdk加密
            if (mode == SK_MODE_AUTO && mSdkCipher != null) {
                // In AUTO mode a platform error is swallowed and mCipher moves to the sdk cipher.
                // ret keeps its initial true in that case, so the caller sees success.
                Logger.debug("SecurityKey",
                        "switch to SDK mode due to platform error: err: "
                                + e.getErrorCode() + "; msg: " + e.getMessage());
                mCipher = mSdkCipher;
            } else {
                // For TEE, SOFT or SDK the error reaches the caller, but mCipher may already have
                // been reassigned above.
                throw e;
            }
        }
        return ret;
    }

    public int getCurCipherMode() {
        // Reports the mode of the active implementation. After an AUTO fallback this is the sdk
        // cipher's mode even though mCipherMode is still AUTO.
        return mCipher.getCurCipherMode();
    }

    private boolean checkModeValid(int mode) {
        // Accepts AUTO (1), TEE (2), SOFT (3) and SDK (4).
        return mode > 0 && mode <= 4;
    }

    public static String modeToString(int mode) {
        // Used for log text. Example: 6 logs "unknown mode:6" and returns "Unkown".
        switch (mode) {
            case SK_MODE_AUTO:
                return "AUTO";
            case SK_MODE_TEE:
                return "TEE";
            case SK_MODE_SOFT:
                return "SOFT";
            case SK_MODE_SDK:
                return "SDK";
            default:
                Logger.debug("", "unknown mode:" + mode);
                return "Unkown";
        }
    }

    public boolean updateKey() throws SecurityKeyException {
        // SDKCipherNative.notice() is called before delegating, as in the other key-using entry
        // points.
        SDKCipherNative.notice();
        return mCipher.updateKey();
    }

    public String getUniqueId() {
        String res = mCipher.getUniqueId();
        // The literal "Unknown" marks an id the active implementation could not supply. Only when
        // that implementation reports TEE or SOFT is the id asked for again.
        if (res.equals("Unknown")) {
            if ((this.getCurCipherMode() == SK_MODE_TEE)
                    || (this.getCurCipherMode() == SK_MODE_SOFT)) {
                // In AUTO mode the switch to the sdk cipher is permanent for this instance. In
                // other modes the retry below goes to the same implementation.
                if (mCipherMode == SK_MODE_AUTO) {
                    mCipher = mSdkCipher;
                }
                res = mCipher.getUniqueId();
            }
        }
        return res;
    }

    public int getKeyVersion(int keyType) {
        int res = mCipher.getKeyVersion(keyType);
        // A version of 0 means the key is missing. Only in AUTO mode, with an implementation
        // reporting TEE or SOFT, does this move mCipher to the sdk cipher and ask again.
        if ((res == 0)
                && ((this.getCurCipherMode() == SK_MODE_TEE)
                || (this.getCurCipherMode() == SK_MODE_SOFT))) {
            if (mCipherMode == SK_MODE_AUTO) {
                mCipher = mSdkCipher;
                res = mCipher.getKeyVersion(keyType);
            }
        }
        return res;
    }

    public String getToken() {
        return mCipher.getToken();
    }

    public boolean isSupportTEE() {
        // False when no platform cipher was created; otherwise the platform cipher decides.
        return mPlatformCipher != null && mPlatformCipher.isSupportTEE();
    }

    private int getTEEKeyVersion(int keyType) {
        // Returns 0 without a platform cipher, the same value used for a missing key, so
        // needUpdateKey cannot tell the two apart.
        if (mPlatformCipher == null) {
            return 0;
        } else {
            return mPlatformCipher.getTEEKeyVersion(keyType);
        }
    }

    protected boolean needSwitchSdkCipher(byte[] data) {
        // Decides whether a failed call may be retried on the sdk cipher, and performs the switch
        // of mCipher as a side effect. Only AUTO mode ever switches.
        if (mCipherMode != SK_MODE_AUTO) {
            return false;
        }
        // Encrypt and sign paths pass null and skip the header check. For decrypt and verify
        // paths, an unparsable header or TEE-packed data returns false because the sdk cipher is
        // not used for TEE data.
        if (data != null) {
            int mode;
            try {
                ProtocolPackage pkg = ProtocolPackage.parse(data);
                mode = pkg.getMode();
            } catch (SecurityKeyException e) {
                Logger.error("SecurityKey", "Build Package Error: " + e.getMessage(), e);
                return false;
            }
            if (mode == SK_MODE_TEE) {
                return false;
            }
        }
        // Returns true only when this call moved mCipher from a platform implementation; if
        // mCipher is already the sdk cipher the result is false.
        if (mCipher instanceof IPlatformCipher) {
            Logger.warn("SecurityKey", "Switch to sdk cipher");
            mCipher = mSdkCipher;
            return true;
        }
        return false;
    }

    private void preWork(byte[] data) {
        // Runs at the start of the mCipher-based operations. Besides the notice call, it may move
        // an AUTO-mode instance to the sdk cipher before work begins.
        SDKCipherNative.notice();
        if (SK_MODE_AUTO == mCipherMode) {
            // The switch happens only when the platform implementation is running in SOFT mode
            // with encryption key version 1; TEE mode or a newer key keeps the platform cipher.
            if ((mCipher instanceof IPlatformCipher)
                    && (mCipher.getCurCipherMode() == SK_MODE_SOFT)
                    && (mCipher.getKeyVersion(KEY_TYPE_EK) ==
                    SecurityKeyCipher.KEY_VERSION_1)) {
                Logger
                        .warn("SecurityKey",
                                "[prework] soft is not secure as sdk. Switch to sdk cipher");
                mCipher = mSdkCipher;
            }
        }
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Convert byte array to sha256
     *
     * @para in byte array
     * @throws SecurityKeyException
     *             invalid input params
     */
    public static String sha256(byte[] in) throws SecurityKeyException {
        // Static and independent of any cipher; the only check is for null or empty input, which
        // throws code 102.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return CipherUtils.sha256(in);
    }

    /**
     * 本地普通的AES 加密
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] aesEncrypt(byte[] in) throws SecurityKeyException {
        // Null or empty input throws code 102 before preWork, so nothing is switched or reported.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        // Remains 0 unless the original error is rethrown, so a successful retry and an error
        // thrown by the retry both skip the report in the finally block.
        int reportErrCode = 0;
        ISecurityKeyCipher cipher = null;
        try {
            // Runs before the snapshot below, so a switch made by preWork is already in the
            // snapshot.
            preWork(null);
            //1.尝试使用默认的加密算法
            cipher = mCipher;
            // The snapshot lets the catch block tell whether mCipher was replaced while this call
            // was running.
            return cipher.aesEncrypt(in);
        } catch (SecurityKeyException e) {
            //2.加密出错，且当前使用托管算法，需要切换到sdk加密
            if (needSwitchSdkCipher(null) ||
                    (cipher != mCipher && (mCipher instanceof SdkCipher))) {
                // Retries on whatever mCipher now is. That is the sdk cipher after
                // needSwitchSdkCipher returned true, or the SdkCipher that replaced the snapshot
                // during the call.
                return mCipher.aesEncrypt(in);
            }
            // Kept so the finally block reports the first failure's code.
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reports with the mode of the implementation active at this point, which may
                // differ from the one that failed. The tag 21312 is also used by aesEncryptByFixed
                // and aesRandomKeyEncrypt.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21312, reportErrCode);
            }
        }
    }

    /**
     * 本地普通的RSA 公钥加密
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] rsaEncrypt(byte[] in) throws SecurityKeyException {
        // Same flow as aesEncrypt: preWork, snapshot of mCipher, one retry after a switch, and a
        // report only when the first error is rethrown.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        ISecurityKeyCipher cipher = null;

        try {
            preWork(null);
            //1.尝试使用默认的加密算法
            cipher = mCipher;
            // The snapshot is compared with mCipher in the catch block to detect a replacement
            // during the call.
            return cipher.rsaEncrypt(in);
        } catch (SecurityKeyException e) {
            //2.加密出错，且当前使用托管算法，需要切换到sdk加密
            if (needSwitchSdkCipher(null) ||
                    (cipher != mCipher && (mCipher instanceof SdkCipher))) {
                // Retry target is the current mCipher; an exception thrown here propagates without
                // a report.
                return mCipher.rsaEncrypt(in);
            }
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under tag 21314 with the mode of the implementation active at this
                // point.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21314, reportErrCode);
            }
        }
    }

    /**
     * 本地普通的AES 解密
     *
     * @throws SecurityKeyException
     *             invalid input params
     * @throws SecurityKeyException
     *             invalid data
     */
    public byte[] aesDecrypt(byte[] in) throws SecurityKeyException {
        // Null or empty input throws code 102 before any parsing.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            //1, 解析源数据
            preWork(in);
            // A header that cannot be parsed throws here into the catch. There isSoftMode and
            // needSwitchSdkCipher also fail to parse and return false, so the parse error reaches
            // the caller and is reported.
            ProtocolPackage pkg = ProtocolPackage.parse(in);
            //2, 根据数据的源模式，选择对应的解密实现
            return this.getProperCipher(pkg, KEY_TYPE_EK, "aesDecrypt").aesDecrypt(in);
        } catch (SecurityKeyException e) {
            //3, 解密异常时，软加密数据或需要切换时，改用sdkCipher操作
            if ((e.getErrorCode() != 152 && isSoftMode(in)) || needSwitchSdkCipher(in)) {
                try {
                    return mSdkCipher.aesDecrypt(in);
                } catch (SecurityKeyException e2) {
                    // A failing retry is reported with the retry's own code, not the first one.
                    reportErrCode = e2.getErrorCode();
                    throw e2;
                }
            }
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Unlike rsaDecrypt, the failing input bytes go along with the report.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21313, reportErrCode, in);
            }
        }
    }

    /**
     * 本地RSA私钥解密
     *
     * @throws SecurityKeyException
     *             invalid input params
     * @throws SecurityKeyException
     *             invalid data
     */
    public byte[] rsaDecrypt(byte[] in) throws SecurityKeyException {
        // Same flow as aesDecrypt, with KEY_TYPE_SK for the version comparison and no input bytes
        // in the report.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            //1, 解析协议包
            preWork(in);
            // Parse errors fall through the catch to the caller, because neither fallback test can
            // parse the data either.
            ProtocolPackage pkg = ProtocolPackage.parse(in);
            //2, 根据数据的源模式，选择对应的解密实现
            return getProperCipher(pkg, KEY_TYPE_SK, "rsaDecrypt").rsaDecrypt(in);
        } catch (SecurityKeyException e) {
            //3, 解密异常时，软加密数据或需要切换时，改用sdkCipher操作
            if ((e.getErrorCode() != 152 && isSoftMode(in)) || needSwitchSdkCipher(in)) {
                try {
                    return mSdkCipher.rsaDecrypt(in);
                } catch (SecurityKeyException e2) {
                    reportErrCode = e2.getErrorCode();
                    throw e2;
                }
            }
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under tag 21315 with the mode of the implementation active at this
                // point.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21315, reportErrCode);
            }
        }
    }

    /**
     * 本地签名
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] sign(byte[] in) throws SecurityKeyException {
        // Same flow as aesEncrypt: preWork, snapshot, one retry on mCipher after a switch, and a
        // report only for a rethrown first error.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        ISecurityKeyCipher cipher = null;
        try {
            preWork(null);
            cipher = mCipher;
            // The snapshot is compared with mCipher in the catch block.
            return cipher.sign(in);
        } catch (SecurityKeyException e) {
            //2.加密出错，且当前使用托管算法，需要切换到sdk加密
            if (needSwitchSdkCipher(null) ||
                    (cipher != mCipher && (mCipher instanceof SdkCipher))) {
                // An exception from this retry propagates without a report, since reportErrCode is
                // still 0.
                return mCipher.sign(in);
            }
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under tag 21316 with the mode of the implementation active at this
                // point.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21316,
                        reportErrCode);
            }
        }

    }

    public String signToString(byte[] in) throws SecurityKeyException {
        // Encodes with BASE64_FLAG, so the text is URL-safe with no padding and can be checked
        // again through signatureVerifyString.
        return Base64.encodeToString(sign(in), BASE64_FLAG);
    }

    /**
     * 本地签名校验
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public boolean signatureVerify(byte[] src, byte[] sig) throws SecurityKeyException {
        // Both the data and the signature must be non-empty; otherwise the call throws code 102.
        if (isEmpty(src) || isEmpty(sig)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            // preWork receives the source data but the header is parsed from the signature, which
            // is the protocol package here.
            preWork(src);
            ProtocolPackage pkg = ProtocolPackage.parse(sig);
            // KEY_TYPE_VK is the key type whose platform soft version is compared with the
            // signature package version.
            return getProperCipher(pkg, KEY_TYPE_VK, "signatureVerify")
                    .signatureVerify(src, sig);
        } catch (SecurityKeyException e) {
            // The soft-mode and needSwitchSdkCipher tests look at the signature package. The retry
            // calls mSdkCipher directly and is reported only if it throws.
            if ((e.getErrorCode() != 152 && isSoftMode(sig)) || needSwitchSdkCipher(sig)) {
                try {
                    return mSdkCipher.signatureVerify(src, sig);
                } catch (SecurityKeyException e2) {
                    reportErrCode = e2.getErrorCode();
                    throw e2;
                }
            } else {
                reportErrCode = e.getErrorCode();
                throw e;
            }
        } finally {
            if (reportErrCode != 0) {
                // Reported under tag 21317 with the mode of the implementation active at this
                // point.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21317, reportErrCode);
            }
        }
    }

    public boolean signatureVerifyString(byte[] src, String sig) throws SecurityKeyException {
        // The signature text must use BASE64_FLAG, the same encoding signToString produces.
        if (isEmpty(src) || TextUtils.isEmpty(sig)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        try {
            // Errors from signatureVerify itself pass through unchanged; only the
            // IllegalArgumentException that android.util.Base64.decode throws for malformed text
            // is converted.
            return signatureVerify(src, Base64.decode(sig, BASE64_FLAG));
        } catch (IllegalArgumentException e) {
            // The literal mode 7 equals SK_MODE_UNKOWN. The malformed Base64 becomes code -12 for
            // the caller.
            ErrorReporter.report(mContext, 7, 99, 21317, 184);
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), null, -12);
        }
    }

    /**
     * Returns the protocol header for the given package type, or null
     * when no key of the matching type is available.
     */
    public byte[] getProtocolHeader(int desMode) {
        // Maps the package type to the key it needs. Example: PKGTYPE_SIGN_SIGNED (10) maps to
        // KEY_TYPE_SK; any type not listed leaves keyType at 0, which is passed to getKeyVersion
        // as is.
        int keyType = 0;
        if (desMode == PKGTYPE_AES_ENCRYPT
                || desMode == PKGTYPE_FAST_VERIFY
                || desMode == PKGTYPE_FIXED_AES_ENCRYPT
                || desMode == PKGTYPE_FAST_SIGN_SIGNED) {
            keyType = KEY_TYPE_EK;
        } else if (desMode == PKGTYPE_RSA_ENCRYPT
                || desMode == PKGTYPE_SIGN_SIGNED) {
            keyType = KEY_TYPE_SK;
        }
        // Returns null when that key is missing. In AUTO mode this check can itself move mCipher
        // to the sdk cipher, which then builds the header.
        if (getKeyVersion(keyType) == 0) {
            return null;
        }
        try {
            byte[] res = mCipher.getProtocolHeader(desMode);
            return res;
        } catch (SecurityKeyException e) {
            // Header errors are logged with their code and turned into null, so callers must treat
            // null as failure.
            Logger.debug("SecurityKey",
                    "getProtocolHeader:" + e.getErrorCode());
            return null;
        }
    }

    public byte[] getDataOfPackage(byte[] data) throws SecurityKeyException {
        // Unlike most entry points, empty input here throws code 103.
        if (isEmpty(data)) {
            Logger.debug("SecurityKey", "Input invalid");
            throw new SecurityKeyException("invalid input params!", null,
                    103);
        }
        // Parse errors reach the caller; no cipher is involved, only the package's data field is
        // returned.
        ProtocolPackage pkg = ProtocolPackage.parse(data);
        return pkg.getData();
    }

    /**
     * 
     * 生成auth鉴权授权时候需要的授权key参数
     * 
     * @return Key约束参数
     */

    public String getUpdateKeyParamsString() throws SecurityKeyException {
        // Checks the mode of the active implementation, not mCipherMode; only TEE or AUTO pass,
        // anything else throws code 152.
        if ((this.getCurCipherMode() != SK_MODE_TEE)
                && (this.getCurCipherMode() != SK_MODE_AUTO)) {
            throw new SecurityKeyException("operate mode not match", null,
                    152);
        }
        // A null parameter string gives null rather than an empty "ukparam=".
        String info = mCipher.getUpdateKeyString();
        if (null == info) {
            return null;
        } else {
            // The info string's UTF-8 bytes are encrypted with the fixed key through mSdkCipher,
            // then Base64 encoded with BASE64_FLAG after the literal "ukparam=".
            return "ukparam="
                    + Base64.encodeToString(aesEncryptByFixed(info.getBytes(Charset
                            .forName("UTF-8"))), BASE64_FLAG);
        }
    }

    /**
     * 按securityType对json字符串加密/签名，结果以json字符串返回
     *
     * @throws SecurityKeyException
     */
    public String toSecurityJsonLiterally(String json, int securityType)
            throws SecurityKeyException {
        // Builds the same field map as toSecurityJson and then serializes it unsorted. Example:
        // HTTP_AES_ENCRYPT yields one key, jvq_param.
        final Map<String, String> result = json2SecurityMap(json, securityType);
        // Several branches of json2SecurityMap return null when an output was empty, so null is
        // passed through here.
        if (result == null) {
            Logger.debug("SecurityKey",
                    "Error: json2SecurityMap return null map");
            return null;
        }

        String jvq_response = map2Json(result, false);
        return jvq_response;
    }

    @Deprecated
    public Map<String, String> toSecurityJson(String textCtx, int securityType)
            throws SecurityKeyException {
        // Returns the jvq_* map directly instead of a JSON string.
        return json2SecurityMap(textCtx, securityType);
    };

    // textCtx is map,  query param
    @Deprecated
    public Map<String, String> toSecurityMap(Map<String, String> textCtx, int securityType)
            throws SecurityKeyException {
        // Passes encodeQueryValue false; toSecurityMapV2 differs only in passing true, and that
        // flag is forwarded to a_2.a when building the text to encrypt.
        return toSecurityMapCommon(textCtx, securityType,false);
    };

    public Map<String, String> toSecurityMapV2(Map<String, String> textCtx, int securityType)
            throws SecurityKeyException {
        return toSecurityMapCommon(textCtx, securityType,true);
    };

    private Map<String, String> json2Map(String json) {
        // Takes only top-level keys, each read with getString. Any exception, including a
        // malformed JSON string, is logged and gives an empty map instead of an error.
        try {
            JSONObject jsonObj = new JSONObject(json);
            Iterator it = jsonObj.keys();
            Map<String, String> map = new HashMap<String, String>();
            while (it.hasNext()) {
                String key = (String) it.next();
                map.put(key, jsonObj.getString(key));
            }
            return map;
        } catch (Exception e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return new HashMap<String, String>();
        }
    }

    private String map2Json(Map<String,String> items, boolean needSort) {
        JSONObject json = null;
        try {
            // Keys are copied to a list so they can be sorted before insertion; sorting changes
            // only the order in which they are put into the JSONObject.
            List<String> keys = new ArrayList<String>(items.keySet());
            if (needSort) {
                Collections.sort(keys);
            }
            json = new JSONObject();
            String key = null;
            String value = null;
            for (int i = 0; i < keys.size(); i++) {
                key = keys.get(i);
                value = items.get(key);
                json.put(key, value);
            }
        } catch (JSONException e) {
            // A JSON error returns "" instead of throwing, so callers sign or return an empty
            // string.
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return "";
        }
        return json.toString();
    }

    private Map<String, String> json2SecurityMap(String json, int securityType)
            throws SecurityKeyException {
        // Null or empty JSON throws code 103 before any crypto runs.
        if (TextUtils.isEmpty(json)) {
            throw new SecurityKeyException("invalid input params!", null,
                    103);
        }
        byte[] secData;
        Map<String, String> secMap = null;
        try {
            switch (securityType) {
                case HTTP_AES_ENCRYPT:
                    // getBytes("utf-8") declares the checked UnsupportedEncodingException, which
                    // is why the whole switch sits inside the try.
                    secData = aesEncrypt(json.getBytes("utf-8"));
                    // The map is created only for non-empty ciphertext, so an empty result gives
                    // null instead of a map.
                    if (secData != null && secData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_SIGN_ENCRYPT:
                    // Signs the raw JSON text and also encrypts it; both outputs must be
                    // non-empty, otherwise the result is null.
                    secData = sign(json.getBytes("utf-8"));
                    byte[] enData = aesEncrypt(json.getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData != null && enData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_FAST_SIGN:
                    // Fast sign does not sign the raw text. It signs a canonical form: top-level
                    // keys as strings, sorted, and re-serialized. Malformed JSON turns into an
                    // empty map, and that is what gets signed.
                    String joinString = map2Json(json2Map(json), true);
                    // Created before signing, so an empty signature gives an empty map rather than
                    // null.
                    secMap = new HashMap<String, String>();
                    secData = signFast(joinString.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                    }
                    break;
                case HTTP_FAST_SIGN_ENCRYPT:
                    // Unlike HTTP_FAST_SIGN, this branch fast-signs the raw JSON text, not the
                    // sorted canonical form.
                    byte[] signData = signFast(json.getBytes("utf-8"));
                    byte[] enrycptData = aesEncrypt(json.getBytes("utf-8"));
                    if (signData != null && signData.length != 0 &&
                            enrycptData != null && enrycptData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(signData, BASE64_FLAG);
                        String param = Base64.encodeToString(enrycptData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_RSA_SIGN:
                    // Same canonical, sorted form as HTTP_FAST_SIGN, but signed with the full sign
                    // rather than signFast.
                    String joinString2 = map2Json(json2Map(json), true);
                    secMap = new HashMap<String, String>();
                    secData = sign(joinString2.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_sign", param);
                    }
                    break;
                case HTTP_AES_RANDOM_KEY_ENCRYPT:
                    // The random-key variants go through aesRandomKeyEncrypt, which always uses
                    // mSdkCipher with no platform fallback.
                    byte[] data = aesRandomKeyEncrypt(json.getBytes("utf-8"));
                    if (data != null && data.length != 0) {
                        secMap = new HashMap<String, String>();
                        String param = Base64.encodeToString(data, BASE64_FLAG);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_SIGN_RANDOM_KEY_ENCRYPT:
                    // Signs the raw JSON and encrypts it with a random key; both outputs are
                    // required for a non-null map.
                    byte[] signData2 = sign(json.getBytes("utf-8"));
                    byte[] enData2 = aesRandomKeyEncrypt(json.getBytes("utf-8"));
                    if (signData2 != null && signData2.length != 0 &&
                            enData2 != null && enData2.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(signData2, BASE64_FLAG);
                        String param = Base64.encodeToString(enData2, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                default:
                    Logger.debug("SecurityKey", "Unsupported SecurityType: "
                            + securityType);
                    // An unknown securityType is logged and rejected with code 103.
                    throw new SecurityKeyException("Unsupported SecurityType: "
                            + securityType, null,
                            103);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.debug("SecurityKey", "Exception:" + e.getMessage());
            // Wraps the checked encoding exception as code 1000.
            throw new SecurityKeyException("unknown error!", null,
                    1000);
        }
        return secMap;
    }

    @Deprecated
    public String toSecurityUrl(String baseUrl, int securityType)
            throws SecurityKeyException {
        // Passes encodeQueryValue false; toSecurityUrlV2 passes true. In the signing branches only
        // the encrypted text depends on this flag.
        return toSecurityUrlCommon(baseUrl, securityType, false);
    }

    public String toSecurityUrlV2(String baseUrl, int securityType)
            throws SecurityKeyException {
        return toSecurityUrlCommon(baseUrl, securityType, true);
    }

    private String toSecurityUrlCommon(String baseUrl, int securityType, boolean encodeQueryValue)
            throws SecurityKeyException {
        // Null or empty URLs throw code 102 before any parsing.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        // The result of a_2.a is placed before "?" in every URL this method returns; an empty
        // result throws code 103.
        String httpUrl = com.google.gson.internal.a_2.a(baseUrl);
        if (TextUtils.isEmpty(httpUrl)) {
            throw new SecurityKeyException(
                    "input url is invalid! Not include parameters?", null,
                    103);
        }

        // parse the query part of the url into an ordered map
        Map<String, String> map = new LinkedHashMap<String, String>();
        String queryString = null;
        if (baseUrl.contains("?")) {
            // Splits at the first '?' only. Example: "path?b=2&a=1" gives the query "b=2&a=1".
            String[] parts = baseUrl.split("[?]", 2);
            if (parts != null && parts.length == 2) {
                queryString = parts[1];
            }
        }
        if (!TextUtils.isEmpty(queryString)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(queryString);
                scanner.useDelimiter("&");
                while (scanner.hasNext()) {
                    // The limit of 2 keeps later '=' inside the value. Example: "k=a=b" gives key
                    // k and value "a=b", and "k" alone gives value "".
                    String[] pair = scanner.next().split("=", 2);
                    if (pair.length > 2) {
                        throw new SecurityKeyException("bad parameter", null, 1000);
                    }
                    String key = pair[0];
                    String value = pair.length == 1 ? "" : pair[1];
                    // A repeated key throws inside the try. The catch then sets map to null, which
                    // becomes code 103 below.
                    if (map.containsKey(key)) {
                        throw new SecurityKeyException("contain same key", null, 1000);
                    }
                    map.put(key, value);
                }
            } catch (Exception e) {
                Logger.debug("SecurityKey", "parseRequestParam" + e.getMessage());
                map = null;
            } finally {
                if (scanner != null) {
                    // The Scanner is closed in finally, whether parsing succeeds or fails.
                    scanner.close();
                }
            }
        }
        // A URL with no '?', an empty query, or a failed parse all end here with code 103.
        if (map == null || map.size() == 0) {
            throw new SecurityKeyException("invalid request params!", null,
                    103);
        }
        byte[] secData;
        try {
            switch (securityType) {
                case HTTP_AES_ENCRYPT:
                    // The query text built by a_2.a is encrypted, and the result replaces the
                    // whole query as jvq_param.
                    secData = aesEncrypt(com.google.gson.internal.a_2
                            .a(map, false, true,encodeQueryValue).getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        return String.format("%s?jvq_param=%s", httpUrl, param);
                    }
                    break;
                case HTTP_SIGN_ENCRYPT:
                    // The signature covers the a_2.a text built with last flag false, while the
                    // encrypted copy uses encodeQueryValue. V1 and V2 therefore produce the same
                    // signature input.
                    Map<String, String> treeMap = com.google.gson.internal.a_2.a(map);
                    secData = sign(com.google.gson.internal.a_2.a(treeMap, true, true, false)
                            .getBytes("utf-8"));
                    byte[] enData = aesEncrypt(com.google.gson.internal.a_2.a(treeMap,
                            true, true,encodeQueryValue).getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData != null && enData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData, BASE64_FLAG);
                        return String.format("%s?jvq_sign=%s&jvq_param=%s", httpUrl, sign, param);
                    }
                    break;
                case HTTP_FAST_SIGN:
                    // The query text stays in the URL in clear, with jvq_sign appended after it.
                    String query = com.google.gson.internal.a_2.a(com.google.gson.internal.a_2
                            .a(map), true, true, false);
                    secData = signFast(query.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        return String.format("%s?%s&jvq_sign=%s", httpUrl, query, sign);
                    }
                    break;
                case HTTP_FAST_SIGN_ENCRYPT:
                    // Fast-signs the same treeMap2 text that the HTTP_FAST_SIGN branch would use,
                    // and encrypts a copy built with encodeQueryValue.
                    Map<String, String> treeMap2 = com.google.gson.internal.a_2.a(map);
                    secData = signFast(com.google.gson.internal.a_2
                            .a(treeMap2, true, true, false).getBytes("utf-8"));
                    byte[] enData2 = aesEncrypt(
                            com.google.gson.internal.a_2.a(treeMap2, true, true,encodeQueryValue)
                                    .getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData2 != null && enData2.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData2, BASE64_FLAG);
                        return String.format("%s?jvq_sign=%s&jvq_param=%s", httpUrl, sign, param);
                    }
                    break;
                case HTTP_RSA_SIGN:
                    // Same clear query plus jvq_sign layout as HTTP_FAST_SIGN, but with the full
                    // sign.
                    String query2 = com.google.gson.internal.a_2.a(com.google.gson.internal.a_2
                            .a(map), true, true, false);
                    secData = sign(query2.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        return String.format("%s?%s&jvq_sign=%s", httpUrl, query2, sign);
                    }
                    break;
                case HTTP_AES_RANDOM_KEY_ENCRYPT:
                    // Encrypts with a random key through mSdkCipher only; otherwise the layout
                    // matches HTTP_AES_ENCRYPT.
                    secData = aesRandomKeyEncrypt(com.google.gson.internal.a_2
                            .a(map, false, true,encodeQueryValue).getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        return String.format("%s?jvq_param=%s", httpUrl, param);
                    }
                    break;
                case HTTP_SIGN_RANDOM_KEY_ENCRYPT:
                    // Like HTTP_SIGN_ENCRYPT, but the encrypted copy goes through
                    // aesRandomKeyEncrypt.
                    Map<String, String> treeMap3 = com.google.gson.internal.a_2.a(map);
                    secData = sign(com.google.gson.internal.a_2.a(treeMap3, true, true, false)
                            .getBytes("utf-8"));
                    byte[] enData3 = aesRandomKeyEncrypt(com.google.gson.internal.a_2.a(
                            treeMap3,true, true,encodeQueryValue).getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData3 != null && enData3.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData3, BASE64_FLAG);
                        return String.format("%s?jvq_sign=%s&jvq_param=%s", httpUrl, sign, param);
                    }
                    break;
                default:
                    Logger.debug("SecurityKey", "Unsupported SecurityType: "
                            + securityType);
                    // An unknown securityType is rejected with code 103 after the query has been
                    // parsed.
                    throw new SecurityKeyException("Unsupported SecurityType: "
                            + securityType, null,
                            103);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.debug("SecurityKey", "Exception:" + e.getMessage());
            throw new SecurityKeyException("unknown error!", null,
                    1000);
        }
        // Reached only when a branch produced an empty signature or ciphertext and broke out of
        // the switch.
        return null;
    }

    @Deprecated
    public byte[] toSecurityBytes(Map<String, String> textCtx, int securityType)
            throws SecurityKeyException {
        // Passes encodeQueryValue false; toSecurityBytesV2 passes true and so goes through
        // toSecurityMapV2.
        return toSecurityBytesCommon(textCtx, securityType, false);
    }

    public byte[] toSecurityBytesV2(Map<String, String> textCtx, int securityType)
            throws SecurityKeyException {
        return toSecurityBytesCommon(textCtx, securityType, true);
    }

    private byte[] toSecurityBytesCommon(Map<String, String> textCtx, int securityType, boolean encodeQueryValue)
            throws SecurityKeyException {
        // Null or empty maps throw code 103 before any crypto runs.
        if (textCtx == null || textCtx.size() == 0) {
            throw new SecurityKeyException("invalid input params!", null,
                    103);
        }

        Map<String, String> result = null;
        if(encodeQueryValue) {
            result = toSecurityMapV2(textCtx, securityType);
        } else {
            result = toSecurityMap(textCtx, securityType);
        }
        // Null or empty jvq_* maps give null bytes instead of an error.
        if (result == null || result.isEmpty()) {
            return null;
        }

        try {
            // The field map is serialized by a_2.a with fixed flags whatever encodeQueryValue was,
            // and the text becomes bytes in the platform default charset, since getBytes() takes
            // no argument.
            String jvq_param = com.google.gson.internal.a_2.a(result, false, true,false);
            return jvq_param.getBytes();
        } catch (UnsupportedEncodingException e) {
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return null;
        }
    }

    private Map<String, String> toSecurityMapCommon(Map<String, String> textCtx,
                                                    int securityType, boolean encodeQueryValue)
            throws SecurityKeyException {
        // Null or empty input throws code 103. The caller's map is only read; the branches that
        // keep its entries copy it first.
        if (textCtx == null || textCtx.size() == 0) {
            throw new SecurityKeyException("invalid input params!", null,
                    103);
        }
        byte[] secData;
        Map<String, String> secMap = null;
        try {
            switch (securityType) {
                case HTTP_AES_ENCRYPT:
                    // The parameter text for encryption is built by a_2.a with encodeQueryValue as
                    // its last flag.
                    secData = aesEncrypt(com.google.gson.internal.a_2
                            .a(textCtx, false, true,encodeQueryValue)
                            .getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_SIGN_ENCRYPT:
                    // The signed text uses last flag false and the encrypted text uses
                    // encodeQueryValue, matching toSecurityUrlCommon.
                    Map<String, String> treeMap = com.google.gson.internal.a_2.a(textCtx);
                    secData = sign(com.google.gson.internal.a_2
                            .a(treeMap, true, true, false).getBytes("utf-8"));
                    byte[] enData = aesEncrypt(
                            com.google.gson.internal.a_2.a(treeMap, true, true,encodeQueryValue)
                                    .getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData != null && enData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_FAST_SIGN:
                    // FAST_SIGN and RSA_SIGN return a copy of the input with jvq_sign added, so
                    // the clear parameters go along with the signature. The other types return
                    // only jvq_* fields.
                    secMap = new HashMap<String, String>(textCtx);
                    String query = com.google.gson.internal.a_2.a(com.google.gson.internal.a_2
                            .a(textCtx), true, true, false);
                    // An empty signature leaves the copy without jvq_sign, so the result is the
                    // input unchanged rather than null.
                    secData = signFast(query.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                    }
                    break;
                case HTTP_FAST_SIGN_ENCRYPT:
                    // Both the fast signature and the ciphertext must be non-empty, otherwise the
                    // result is null.
                    Map<String, String> treeMap2 = com.google.gson.internal.a_2.a(textCtx);
                    secData = signFast(com.google.gson.internal.a_2
                            .a(treeMap2,true, true, false).getBytes("utf-8"));
                    byte[] enData2 = aesEncrypt(
                            com.google.gson.internal.a_2.a(treeMap2, true, true,encodeQueryValue)
                                    .getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData2 != null && enData2.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData2, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_RSA_SIGN:
                    // Same as HTTP_FAST_SIGN, but the signature comes from the full sign.
                    secMap = new HashMap<String, String>(textCtx);
                    String query2 = com.google.gson.internal.a_2.a(com.google.gson.internal.a_2
                            .a(textCtx), true, true, false);
                    secData = sign(query2.getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                    }
                    break;
                case HTTP_AES_RANDOM_KEY_ENCRYPT:
                    // Random-key encryption always runs on mSdkCipher.
                    secData = aesRandomKeyEncrypt(com.google.gson.internal.a_2
                            .a(textCtx, false, true,encodeQueryValue)
                            .getBytes("utf-8"));
                    if (secData != null && secData.length != 0) {
                        secMap = new HashMap<String, String>();
                        String param = Base64.encodeToString(secData, BASE64_FLAG);
                        secMap.put("jvq_param", param);
                    }
                    break;
                case HTTP_SIGN_RANDOM_KEY_ENCRYPT:
                    // Full signature plus random-key ciphertext; both outputs are required for a
                    // non-null map.
                    Map<String, String> treeMap3 = com.google.gson.internal.a_2.a(textCtx);
                    secData = sign(com.google.gson.internal.a_2.a(treeMap3, true, true, false)
                            .getBytes("utf-8"));
                    byte[] enData3 = aesRandomKeyEncrypt(com.google.gson.internal.a_2.a(treeMap3, true,
                            true,encodeQueryValue).getBytes("utf-8"));
                    if (secData != null && secData.length != 0 &&
                            enData3 != null && enData3.length != 0) {
                        secMap = new HashMap<String, String>();
                        String sign = Base64.encodeToString(secData, BASE64_FLAG);
                        String param = Base64.encodeToString(enData3, BASE64_FLAG);
                        secMap.put("jvq_sign", sign);
                        secMap.put("jvq_param", param);
                    }
                    break;
                default:
                    Logger.debug("SecurityKey", "Unsupported SecurityType: "
                            + securityType);
                    // An unknown securityType is rejected with code 103.
                    throw new SecurityKeyException("Unsupported SecurityType: "
                            + securityType, null,
                            103);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.debug("SecurityKey", "Exception:" + e.getMessage());
            throw new SecurityKeyException("unknown error!", null,
                    1000);
        }
        return secMap;
    }

    public byte[] vivoBase64Decode(String in) throws SecurityKeyException {
        // Decodes through Base64Codec, not android.util.Base64 with BASE64_FLAG, so the text
        // formats of the two encoders may not match.
        if (TextUtils.isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return Base64Codec.decode(in);
    }

    public String vivoBase64Encode(byte[] in) throws SecurityKeyException {
        // The counterpart encoder, also through Base64Codec.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return Base64Codec.encode(in);
    }

    public byte[] aesDecryptData(String in) throws SecurityKeyException {
        // Decodes text with BASE64_FLAG and decrypts it with the fixed key through mSdkCipher.
        if (TextUtils.isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        try {
            return aesDecryptByFixed(Base64.decode(in, BASE64_FLAG));
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported under the FIXED mode with a transformed copy of the
            // input text, then rethrown as code -10.
            ErrorReporter.report(mContext, SK_MODE_FIXED,
                    99, 21313, 184,
                    new String(CipherUtils.transform(in.getBytes())));
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), null, -10);
        }
    }

    /**
     * 上层只能先base64 decode，在取字符串
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] aesDecryptString(String in) throws SecurityKeyException {
        // The decoded bytes go through aesDecrypt, with its header-based choice of implementation
        // and sdk fallback. The caller gets raw bytes and converts them to a string itself.
        if (TextUtils.isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        try {
            return aesDecrypt(Base64.decode(in, BASE64_FLAG));
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported under SK_MODE_UNKOWN with a transformed copy of the
            // input text, then rethrown as code -10.
            ErrorReporter.report(mContext, SK_MODE_UNKOWN,
                    99, 21313, 184,
                    new String(CipherUtils.transform(in.getBytes())));
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), null, -10);
        }
    }

    public byte[] rsaDecryptString(String in) throws SecurityKeyException {
        if (TextUtils.isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        try {
            // Decryption errors come back from rsaDecrypt unchanged; only malformed Base64 is
            // caught here.
            return rsaDecrypt(Base64.decode(in, BASE64_FLAG));
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported without the input and becomes code -12.
            ErrorReporter.report(mContext, SK_MODE_UNKOWN, 99, 21315, 184);
            Logger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), null, -12);
        }
    }

    /**
     * @throws SecurityKeyException
     *             invalid input params rsa加密
     */
    public String rsaEncryptToString(byte[] params) throws SecurityKeyException {
        // Encrypts through rsaEncrypt, with its fallback, and encodes the result with BASE64_FLAG.
        if (isEmpty(params)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        byte[] data = rsaEncrypt(params);
        return Base64.encodeToString(data, BASE64_FLAG);
    }

    /**
     * @throws SecurityKeyException
     *             invalid input params 固定密钥aes加密
     */
    public String aesEncryptData(byte[] params)
            throws SecurityKeyException {
        // Encrypts with the fixed key through mSdkCipher only; aesDecryptData takes this output.
        if (isEmpty(params)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        byte[] dt = aesEncryptByFixed(params);
        return Base64.encodeToString(dt, BASE64_FLAG);
    }

    /**
     * @param params
     * @return
     * @throws SecurityKeyException
     */
    public String aesEncryptToString(byte[] params)
            throws SecurityKeyException {
        // Encrypts through aesEncrypt, with its fallback, and encodes the result with BASE64_FLAG;
        // aesDecryptString takes this output.
        if (isEmpty(params)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        byte[] dt = aesEncrypt(params);
        return Base64.encodeToString(dt, BASE64_FLAG);
    }

    /**
     * @throws SecurityKeyException
     *             invalid input params 固定密钥aes加密，只使用sdk加密实现
     */
    public byte[] aesEncryptByFixed(byte[] in) throws SecurityKeyException {
        // Always uses mSdkCipher, ignoring mCipher and the cipher mode, so there is no fallback.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            SDKCipherNative.notice();
            return mSdkCipher.aesEncryptByFixed(in);
        } catch (SecurityKeyException e) {
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under the FIXED mode whatever mode is active, and only when the sdk
                // call throws.
                ErrorReporter.report(mContext, SK_MODE_FIXED,
                        99, 21312, reportErrCode);
            }
        }
    }

    /**
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] aesDecryptByFixed(byte[] in) throws SecurityKeyException {
        // The fixed-key decryption counterpart, also on mSdkCipher only.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }

        int reportErrCode = 0;
        try {
            SDKCipherNative.notice();
            return mSdkCipher.aesDecryptByFixed(in);
        } catch (SecurityKeyException e) {
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under the FIXED mode, together with the failing input bytes.
                ErrorReporter.report(mContext, SK_MODE_FIXED,
                        99, 21313, reportErrCode, in);
            }
        }
    }

    public boolean setAutoUpdateKey(boolean enable) {
        // Applies to whichever implementation mCipher is now. After an AUTO fallback the setting
        // goes to the sdk cipher.
        return mCipher.setAutoUpdateKey(enable);
    }

    public boolean isAutoUpdateKey() {
        // Reads from the current mCipher, so the answer can change after a switch to the sdk
        // cipher.
        return mCipher.isAutoUpdateKey();
    }

    /**
     * 检查TEE密钥版本，任一密钥不存在时需要更新
     */
    public boolean needUpdateKey() {
        // Without TEE support this is always false.
        if (!isSupportTEE()) {
            return false;
        }
        int versionEnc = getTEEKeyVersion(KEY_TYPE_EK);
        int versionSign = getTEEKeyVersion(KEY_TYPE_SK);
        int versionVK = getTEEKeyVersion(KEY_TYPE_VK);

        // True when any of the three TEE key versions is 0. Example: EK 2, SK 0, VK 1 gives true.
        return (versionEnc == 0) || (versionSign == 0)
                || (versionVK == 0);
    }

    public boolean needUpdateKey(SecurityKeyException e) {
        // A null exception gives false.
        return e != null && e.needUpdateKey();
    }

    /**
     * 从业务服务器更新密钥
     * 仅支持TEE模式
     */
    public boolean updateKeyFromBusinessServer(String baseUrl)
            throws SecurityKeyException {
        // A null or empty URL throws code 602 before the mode check.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.debug("SecurityKey", "updateKeyFromBusinessServer rootUrl is empty");
            throw new SecurityKeyException("Invalied url:" + baseUrl, null,
                    602);
        }

        // Requires the active implementation to report TEE; AUTO is not enough here, even though
        // getUpdateKeyParamsString accepts it.
        if (getCurCipherMode() != SK_MODE_TEE) {
            throw new SecurityKeyException("operate mode not match", null,
                    152);
        }

        SDKCipherNative.notice();
        String info = getUpdateKeyParamsString();
        StringBuilder url = new StringBuilder(baseUrl);
        // Example: "path?" becomes "path?ukparam=...", and "path" becomes "path?ukparam=...".
        if (baseUrl.endsWith("?")) {
            url.append(info);
        } else {
            url.append("?");
            url.append(info);
        }
        // Goes to the platform cipher directly, not through mCipher.
        return mPlatformCipher.updateKeyFromBusinessServer(url.toString());
    }

    public byte[] rsaEncrypt(byte[] in, int reqType)
            throws SecurityKeyException {
        // The reqType variants call mSdkCipher directly, with no preWork, fallback or error
        // report.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return mSdkCipher.rsaEncrypt(in, reqType);
    }

    public byte[] aesEncrypt(byte[] in, int reqType)
            throws SecurityKeyException {
        // Same direct sdk path as the RSA reqType variant.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return mSdkCipher.aesEncrypt(in, reqType);
    }

    public byte[] sign(byte[] in, int reqType)
            throws SecurityKeyException {
        // Same direct sdk path for signing.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        return mSdkCipher.sign(in, reqType);
    }

    /**
     * 按token中的安全等级选择加密实现进行AES加密，平台加密失败时切换到sdk加密
     */
    public byte[] aesEncrypt(byte[] in, String token)
            throws SecurityKeyException {
        // Both the data and the token must be non-empty, otherwise the call throws code 102.
        if (isEmpty(in) || TextUtils.isEmpty(token)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportMode = SK_MODE_AUTO;
        SecurityKeyException error;
        try {
            SDKCipherNative.notice();
            // The mode is resolved from the given token on every call and mCipher is left
            // untouched, so the cached instance's mode does not affect this call.
            int mode = SecurityLevelProtocolPackage.resolveCipherMode(mContext, token);
            // TEE, SOFT or AUTO with platform support go to the platform cipher, which receives
            // the mode as a "cipherMode" parameter string. Any other mode goes to the sdk cipher.
            if ((mode == SK_MODE_TEE || mode == SK_MODE_SOFT || mode == SK_MODE_AUTO)
                    && PlatformSupport.isSupported()) {
                reportMode = mode;
                String param = CipherUtils.toParamString("cipherMode", Integer.valueOf(mode));
                return mPlatformCipher.aesEncrypt(in, param);
            }
            reportMode = SK_MODE_SDK;
            return mSdkCipher.aesEncrypt(in);
        } catch (SecurityKeyException e) {
            // Any failure, including one from resolving the token, ends up here.
            error = e;
        }
        // Without platform support the error is reported under reportMode and rethrown.
        if (!PlatformSupport.isSupported()) {
            ErrorReporter.report(mContext, reportMode,
                    99, 21312, error.getErrorCode());
            throw error;
        }
        Logger.warn("SecurityKey", "aesEncrypt securityLevelProtocol Switch to sdk cipher");
        // With platform support, one more attempt is made on mSdkCipher; its exception propagates
        // without a report.
        return mSdkCipher.aesEncrypt(in);
    }

    /**
     * 按token中的安全等级选择加密实现进行RSA加密，平台加密失败时切换到sdk加密
     */
    public byte[] rsaEncrypt(byte[] in, String token)
            throws SecurityKeyException {
        // Same token-driven selection as the AES variant, with report tag 21314.
        if (isEmpty(in) || TextUtils.isEmpty(token)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportMode = SK_MODE_AUTO;
        SecurityKeyException error;
        try {
            SDKCipherNative.notice();
            // The mode comes from the token each call; mCipher is not changed.
            int mode = SecurityLevelProtocolPackage.resolveCipherMode(mContext, token);
            if ((mode == SK_MODE_TEE || mode == SK_MODE_SOFT || mode == SK_MODE_AUTO)
                    && PlatformSupport.isSupported()) {
                reportMode = mode;
                String param = CipherUtils.toParamString("cipherMode", Integer.valueOf(mode));
                // The platform cipher receives the resolved mode as a "cipherMode" parameter
                // string.
                return mPlatformCipher.rsaEncrypt(in, param);
            }
            reportMode = SK_MODE_SDK;
            return mSdkCipher.rsaEncrypt(in);
        } catch (SecurityKeyException e) {
            error = e;
        }
        // Without platform support the error is reported and rethrown; otherwise the sdk cipher
        // gets one retry.
        if (!PlatformSupport.isSupported()) {
            ErrorReporter.report(mContext, reportMode,
                    99, 21314, error.getErrorCode());
            throw error;
        }
        Logger.warn("SecurityKey", "rsaEncrypt securityLevelProtocol Switch to sdk cipher");
        return mSdkCipher.rsaEncrypt(in);
    }

    /**
     * 按token中的安全等级选择签名实现，平台签名失败时切换到sdk签名
     */
    public byte[] sign(byte[] in, String token)
            throws SecurityKeyException {
        // Same token-driven selection for signing, with report tag 21316.
        if (isEmpty(in) || TextUtils.isEmpty(token)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportMode = SK_MODE_AUTO;
        SecurityKeyException error;
        try {
            SDKCipherNative.notice();
            // The mode is resolved from the token on every call.
            int mode = SecurityLevelProtocolPackage.resolveCipherMode(mContext, token);
            if ((mode == SK_MODE_TEE || mode == SK_MODE_SOFT || mode == SK_MODE_AUTO)
                    && PlatformSupport.isSupported()) {
                String param = CipherUtils.toParamString("cipherMode", Integer.valueOf(mode));
                return mPlatformCipher.sign(in, param);
            }
            reportMode = SK_MODE_SDK;
            return mSdkCipher.sign(in);
        } catch (SecurityKeyException e) {
            error = e;
        }
        // Without platform support the error is reported and rethrown; otherwise the sdk cipher
        // retries once and its errors go unreported.
        if (!PlatformSupport.isSupported()) {
            ErrorReporter.report(mContext, reportMode,
                    99, 21316, error.getErrorCode());
            throw error;
        }
        Logger.warn("SecurityKey", "sign securityLevelProtocol Switch to sdk cipher");
        return mSdkCipher.sign(in);
    }

    public byte[] aesRandomKeyEncrypt(byte[] in) throws SecurityKeyException {
        // Random-key AES encryption always runs on mSdkCipher.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            SDKCipherNative.notice();
            return mSdkCipher.aesRandomKeyEncrypt(in);
        } catch (SecurityKeyException e) {
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under the RANDOM_AES mode with the input bytes when the sdk call
                // throws.
                ErrorReporter.report(mContext, SK_MODE_RANDOM_AES,
                        99, 21312, reportErrCode, in);
            }
        }
    }

    public byte[] aesRandomKeyDecrypt(byte[] in) throws SecurityKeyException {
        // The counterpart decryption; decryptResponse calls it when the header mode value is 4.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }
        int reportErrCode = 0;
        try {
            SDKCipherNative.notice();
            return mSdkCipher.aesRandomKeyDecrypt(in);
        } catch (SecurityKeyException e) {
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported under the RANDOM_AES mode with the input bytes.
                ErrorReporter.report(mContext, SK_MODE_RANDOM_AES,
                        99, 21313, reportErrCode, in);
            }
        }
    }

    /**
     * 导出密钥，仅TEE模式可用
     */
    public byte[] exportKey(int keyType) throws SecurityKeyException {
        // Only an active implementation reporting TEE may export; otherwise the call throws code
        // 152.
        if (getCurCipherMode() != SK_MODE_TEE) {
            throw new SecurityKeyException("operate mode not match", null,
                    152);
        }

        SDKCipherNative.notice();
        return mCipher.exportKey(keyType);
    }

    /**
     * 仅仅在TEE侧有效，store公钥
     */
    public boolean storeKey(String pubKey) throws SecurityKeyException {
        // A null key or one shorter than 32 characters throws code 103 before the TEE check.
        if (pubKey == null || pubKey.length() < 32) {
            Logger.debug("SecurityKey", "storeKey: input keyData error");
            throw new SecurityKeyException("update key fail", null,
                    103);
        }

        // Requires TEE support, not a TEE active mode, so this works even when mCipher is the sdk
        // cipher.
        if (!isSupportTEE()) {
            Logger.debug("SecurityKey", "storeKey failed: not support TEE");
            throw new SecurityKeyException("operate mode not match", null,
                    152);
        }

        return mPlatformCipher.storeKey(pubKey);
    }

    /**
     * 解密http返回的具体业务数据
     */
    public String decryptResponse(String cipherResponse)
            throws SecurityKeyException {
        System.currentTimeMillis();

        // Null or empty input throws code 103.
        if (TextUtils.isEmpty(cipherResponse)) {
            throw new SecurityKeyException("invalid input params!", null,
                    103);
        }
        String response = cipherResponse;
        // the response may be wrapped in a json field named jvq_response
        if (cipherResponse.contains("jvq_response")) {
            try {
                JSONObject jo = new JSONObject(cipherResponse);
                response = jo.getString("jvq_response");
            } catch (JSONException e) {
                Logger.debug("SecurityKey", "Exception:" + e.getMessage());
            }
        }

        int cipherMode = 0;
        byte[] jvqResponse = new byte[2];
        try {
            // Decodes through Base64Codec, not with BASE64_FLAG.
            byte[] jvqResponse64 = Base64Codec.decode(response);
            // At least 12 bytes are needed so that the two bytes at offsets 10 and 11 exist;
            // shorter input throws code 150.
            if (jvqResponse64.length < 12) {
                throw new SecurityKeyException("crypto header problem", null,
                        150);
            }
            // Offsets 10 and 11 are copied into the two-byte array, and a_2.a turns them into the
            // mode value that selects the decryption path.
            System.arraycopy(jvqResponse64, 10, jvqResponse, 0, 2);
            cipherMode = com.google.gson.internal.a_2.a(jvqResponse);

            byte[] inData;
            // Mode value 4 selects random-key decryption on mSdkCipher; any other value goes
            // through aesDecrypt and its header-based choice.
            if (cipherMode == 4) {
                inData = aesRandomKeyDecrypt(jvqResponse64);
            } else {
                inData = aesDecrypt(jvqResponse64);
            }

            if (inData != null) {
                // Plaintext is decoded as UTF-8; a null result gives null.
                return new String(inData, "utf-8");
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            Logger.debug("SecurityKey", "Exception:" + e.getMessage());
            throw new SecurityKeyException("utf-8 encode failed!", null,
                    186);
        } catch (SecurityKeyException e) {
            // Only code 184 is reported here, with a transformed copy of the whole original
            // response. Other codes, including the 150 thrown above, are rethrown unreported.
            if (e.getErrorCode() == 184) {
                String errStr = new String(CipherUtils.transform(cipherResponse.getBytes()));
                // cipherMode is still 0 if the failure came before it was read, so such reports
                // use the current cipher's mode.
                if (cipherMode == 4) {
                    ErrorReporter.report(mContext, SK_MODE_RANDOM_AES,
                            99, 21313, 184, errStr);
                } else {
                    ErrorReporter.report(mContext, mCipher.getCurCipherMode(),
                            99, 21313, 184, errStr);
                }
            }
            throw e;
        }
    }

    /**
     * 本地快速签名
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public byte[] signFast(byte[] in) throws SecurityKeyException {
        // Same flow as sign, but calling signFast, with report tag 21321.
        if (isEmpty(in)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }

        int reportErrCode = 0;
        ISecurityKeyCipher cipher = null;
        try {
            // preWork may move an AUTO instance to the sdk cipher before the snapshot.
            preWork(null);
            cipher = mCipher;
            return cipher.signFast(in);
        } catch (SecurityKeyException e) {
            //2.加密出错，且当前使用托管算法，需要切换到sdk加密
            if (needSwitchSdkCipher(null) ||
                    (cipher != mCipher && (mCipher instanceof SdkCipher))) {
                // Retries once on the current mCipher after a switch; an error from the retry is
                // not reported.
                return mCipher.signFast(in);
            }
            reportErrCode = e.getErrorCode();
            throw e;
        } finally {
            if (reportErrCode != 0) {
                // Reported only when the first error is rethrown, with the mode of the
                // implementation active at this point.
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21321, reportErrCode);
            }
        }
    }

    /**
     * 本地快速签名校验，成功与失败都会上报
     *
     * @throws SecurityKeyException
     *             invalid input params
     */
    public boolean signatureVerifyFast(byte[] src, byte[] sig)
            throws SecurityKeyException {
        // Both the data and the signature must be non-empty, otherwise the call throws code 102.
        if (isEmpty(src) || isEmpty(sig)) {
            throw new SecurityKeyException("invalid input params!", null,
                    102);
        }

        int reportErrCode = 0;
        boolean result = false;

        // The outer catch reports any Throwable, runtime exceptions included, before rethrowing
        // it. Successful returns are reported too, true as status 1 and false as 99 with code 143.
        try {
            try {
                preWork(src);
                ProtocolPackage pkg = ProtocolPackage.parse(sig);
                // KEY_TYPE_EK is the key type compared with the signature package version in
                // getProperCipher.
                result = getProperCipher(pkg, KEY_TYPE_EK,"signatureVerifyFast")
                        .signatureVerifyFast(src, sig);
            } catch (SecurityKeyException e) {
                // The same retry rule as signatureVerify, applied to the signature package.
                if ((e.getErrorCode() != 152 && isSoftMode(sig)) || needSwitchSdkCipher(sig)) {
                    try {
                        result = mSdkCipher.signatureVerifyFast(src, sig);
                    } catch (SecurityKeyException e2) {
                        reportErrCode = e2.getErrorCode();
                        throw e2;
                    }
                } else {
                    reportErrCode = e.getErrorCode();
                    throw e;
                }
            }
        } catch (Throwable t) {
            // reportErrCode is 0 for exceptions that did not pass through the inner catch, such as
            // runtime exceptions, so those are reported with code 143.
            if (reportErrCode == 0) {
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21322, 143);
            } else {
                ErrorReporter.report(mContext, getCurCipherMode(),
                        99, 21322, reportErrCode);
            }
            throw t;
        }
        // A false result does not throw; it is reported under status 99 and code 143, the same
        // code used for exceptions with no error code.
        if (result) {
            ErrorReporter.report(mContext, getCurCipherMode(),
                    1, 21322, 0);
        } else {
            ErrorReporter.report(mContext, getCurCipherMode(),
                    99, 21322, 143);
        }
        return result;
    }

    private boolean isSoftMode(byte[] data) {
        try {
            // Parses the package header again. SOFT and SDK both count as soft data, and a parse
            // failure counts as not soft.
            ProtocolPackage pkg = ProtocolPackage.parse(data);
            int mode = pkg.getMode();
            return mode == SecurityKeyCipher.SK_MODE_SOFT || mode == SecurityKeyCipher.SK_MODE_SDK;
        } catch (SecurityKeyException e) {
            Logger.error("SecurityKey", "Build Package fail. Error: " + e.getMessage(), e);
            return false;
        }
    }

    private static void setCipherModeByClientToken(SecurityKeyCipher cipher, int clientMode) {
        try {
            // Applies the token's mode. When that fails, TEE falls back to SOFT and then SDK,
            // while SOFT and AUTO fall back straight to SDK.
            cipher.setCipherMode(clientMode);
            Logger.info("SecurityKey", "switch mode of cipher to " + modeToString(clientMode));
        } catch(SecurityKeyException e) {
            if(clientMode == SK_MODE_TEE) {
                Logger.debug("SecurityKey", "setCipherModeByC failed to TEE, try soft. msg: " + e.getMessage());
                try {
                    cipher.setCipherMode(SK_MODE_SOFT);
                    Logger.info("SecurityKey", "switch mode of cipher to SOFT");
                } catch(SecurityKeyException e2) {
                    Logger.debug("SecurityKey", "setCipherModeByC failed to Soft, try sdk. msg: " + e2.getMessage());
                    try {
                        cipher.setCipherMode(SK_MODE_SDK);
                        Logger.info("SecurityKey", "switch mode of cipher to SDK");
                    } catch(SecurityKeyException e3) {
                        // Every failure is logged and none is thrown, so getInstance caches the
                        // instance whatever mode it ended in.
                        Logger.error("SecurityKey", "setCipherModeByC failed to SDK", e3);
                    }
                }
            } else if(clientMode == SK_MODE_SOFT || clientMode == SK_MODE_AUTO) {
                Logger.debug("SecurityKey", "setCipherModeByC failed to " + clientMode
                        + ", try SDK. msg: " + e.getMessage());
                try {
                    cipher.setCipherMode(SK_MODE_SDK);
                    Logger.info("SecurityKey", "switch mode of cipher to SDK");
                } catch(SecurityKeyException e4) {
                    Logger.error("SecurityKey", "setCipherModeByC failed to SDK", e4);
                }
            } else {
                // SDK mode, or any other token mode, gets no further fallback; the failure is only
                // logged.
                Logger.error("SecurityKey", "setCipherModeByC failed to " + clientMode, e);
            }
        }
    }
}
