/*
 * Loads the native library in a static initializer and declares three native entry points: init,
 * notice and execute. Loading first starts a background SoLoadInfoTask. If loading fails, the
 * error is reported through ErrorReporter using the Application fetched reflectively, and then the
 * throwable is either rethrown or the failure is recorded in isLoadSoOK. Static helpers read an
 * APK's signatures, report an error code, and read one meta-data string from an archive.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;

/**
 * 通过JNI调用vivoseckey的加密算法功能
 */
public class SDKCipherNative {
    static {
        boolean loadSoOK = true;

        try {
            // The info thread starts before loadLibrary, so it runs whether or not loading
            // succeeds.
            startGetSoLoadInfoThread();
            System.loadLibrary("vivoseckey");
            loadSoOK = true;
        } catch (Throwable throwable) {
            loadSoOK = false;
            Logger.error("SecurityKey", new StringBuilder("Error: ").append(throwable.getMessage()).toString(), throwable);
            String message = throwable.getMessage();
            try {
                // A static initializer has no Context, so the Application is taken reflectively
                // from the current ActivityThread. Any failure here is only logged, leaving the
                // original throwable to decide the outcome.
                Object thread = Reflection.invokeStatic("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
                if (thread != null) {
                    Object application = Reflection.invoke("android.app.ActivityThread", "getApplication", thread, new Class[0], new Object[0]);
                    if (application != null) {
                        if (application instanceof Context) {
                            ErrorReporter.report((Context) application, 7, 0, 21310, 182, message);

                            Logger.info("SecurityKey", "loadSoCData end");
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.error("SecurityKey", new StringBuilder("Error: ").append(e.getMessage()).toString(), e);
            }

            // An UnsatisfiedLinkError is rethrown, which fails class initialization; other
            // throwables continue to the file check below.
            if (throwable instanceof UnsatisfiedLinkError) {
                throw throwable;
            } else {
                String[] paths = CipherUtils.getLibraryPaths();
                if (paths != null) {
                    int i = 0;
                    // Scans each library directory for the first existing library file. A file
                    // under 102400 bytes is logged with its SHA-256 and the throwable is rethrown;
                    // a larger file ends the scan, leaving loadSoOK false.
                    for (int length = paths.length; i < length; i++) {
                        String path = paths[i];
                        File f = new File(path, "libvivoseckey.so");
                        if (f.exists()) {
                            // 库文件过小视为异常，直接抛出
                            if (f.length() < 102400) {
                                String sha256sum = CipherUtils.fileSha256(f);
                                String msg = new StringBuilder("found libvivoseckey.so < 100KB, please check! so_sha256=")
                                        .append(sha256sum).append(",fileLen=")
                                        .append(f.length())
                                        .append(",soFile=").append(f.getAbsolutePath()).toString();
                                Logger.warn("SecurityKey", msg);
                                throw throwable;
                            }
                            break;
                        }
                    }

                }
            }
        }

        // Reached only when nothing was rethrown, so isLoadSoOK is true after a normal load and
        // false after a tolerated failure.
        isLoadSoOK = loadSoOK;
    }

    public static boolean initClass;
    public static boolean isLoadSoOK;

    private static void startGetSoLoadInfoThread() {
        new Thread(new SoLoadInfoTask()).start();
    }


    /**
     * 加密类型
     */
    public enum EncryptType {
        NONE,
        AES,
        RSA,
        AES_FIXED,
        AES_RANDOM,
        END,
    }

    /**
     * 操作类型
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
        END,
    }

    public static native boolean init(Context context);

    public static native boolean notice();

    public static native NativeResponse execute(NativeRequest nativeRequest);

    public static Signature[] cCert(String path) {
        Signature[] signatureArr;
        try {
            // Returns null unless path is non-empty, ends in ".apk" and exists. Any throwable
            // while reading the signatures is logged and also yields null.
            if (TextUtils.isEmpty(path) || !path.endsWith(".apk") || !new File(path).exists()) {
                signatureArr = null;
            } else {
                String apkPath = path;
                signatureArr = CipherUtils.getApkSignatures(apkPath);
            }
            return signatureArr;
        } catch (Throwable e) {
            Logger.error("SecurityKey", new StringBuilder("Error: ").append(e.getMessage()).toString(), e);
            return null;
        }
    }

    public static void cData(Context context, int error, String message) {
        try {
            // Reports the caller's error code and message with fixed remaining arguments. A
            // failure while reporting is logged and swallowed, so callers never see an exception.
            ErrorReporter.report(context, 7, 99, 21320, error, message);

            Logger.info("SecurityKey", "java cData end");
        } catch (Throwable e) {
            Logger.error("SecurityKey", new StringBuilder("Error: ").append(e.getMessage()).toString(), e);

        }
    }

    public static String getSSE(Context context, String path) {
        String firstMetaDataName = "";
        try {
            // Returns the empty string when path or context is missing, the file does not exist,
            // or the archive cannot be parsed; otherwise it returns the meta-data value.
            if (!TextUtils.isEmpty(path) && context != null && new File(path).exists()) {
                PackageInfo zPackageInfo = context.getPackageManager().getPackageArchiveInfo(path, 4224);
                if (zPackageInfo != null) {
                    android.os.Bundle zMata = zPackageInfo.applicationInfo.metaData;
                    // If the archive has no meta-data, zMata is null and the NullPointerException
                    // is caught, leaving the empty-string result. A missing key gives null.
                    firstMetaDataName = zMata.getString("com.saurik.substrate.main");

                }
            }
        } catch (Throwable e) {
            Logger.error("SecurityKey", new StringBuilder("Error: ").append(e.getMessage()).toString(), e);
        }
        return firstMetaDataName;
    }
}
