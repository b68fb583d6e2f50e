package com.vivo.safecenter.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import vivo.util.VLog;

public final class ScanUtil {

    private static final Object DELETE_LOCK;

    private static final String[] HEX_DIGITS;

    public static final int DEFAULT_FLAG = 0;

    static final class DeleteObserver extends IPackageDeleteObserver.Stub {

        public boolean deleted = false;

        @Override
        public final void packageDeleted(String packageName, int returnCode) {
            synchronized (DELETE_LOCK) {
                if (returnCode == -2) {
                    SafeCenterLog.logDebug("ScanUtil", "deletePackage returnCode is : PackageManager.DELETE_FAILED_DEVICE_POLICY_MANAGER");
                    this.deleted = false;
                } else if (returnCode == 1) {
                    this.deleted = true;
                } else {
                    this.deleted = false;
                    SafeCenterLog.logDebug("ScanUtil", "deletePackage not success ! returnCode is : " + returnCode);
                }
                DELETE_LOCK.notifyAll();
            }
        }
    }

    static {
        new ArrayList<>();
        new ArrayList<>();
        DELETE_LOCK = new Object();
        HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    }

    // Blocks until the delete observer reports the result.
    public static synchronized boolean deletePackage(PackageManager packageManager, String packageName) {
        DeleteObserver deleteObserver;
        deleteObserver = new DeleteObserver();
        synchronized (DELETE_LOCK) {
            try {
                SafeCenterUtils.deletePackage(packageManager, packageName, deleteObserver);
            } catch (Exception e) {
                VLog.e("ScanUtil", "Exception: " + e.getMessage());
                return false;
            }
            try {
                DELETE_LOCK.wait();
            } catch (InterruptedException e2) {
                VLog.e("ScanUtil", "InterruptedException: " + e2.getMessage());
            }
        }
        return deleteObserver.deleted;
    }

    public static String getFromAssets(Context context) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = context.getAssets().open("top_app_list.json");
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return new String(byteArrayOutputStream.toByteArray());
                }
            }
        } catch (Exception e) {
            VLog.e("ScanUtil", "getFromAssets error " + e.getMessage());
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VLog.e("ScanUtil", "is.close() error " + e.getMessage());
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    VLog.e("ScanUtil", "bos.close() error " + e.getMessage());
                }
            }
        }
    }

    public static boolean isWlanScanEnabled(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int setupStatus = Settings.Secure.getInt(contentResolver, "setupwizard_safecenter_status", -1);
            int locationStatus = Settings.Secure.getInt(contentResolver, "safecenter_setupwizard_location_status", -1);
            SafeCenterLog.logDebug("ScanUtil", "param3 = " + setupStatus + ",param4 = " + locationStatus);
            if (setupStatus == -1 || locationStatus == 1) {
                return true;
            }
            if (locationStatus == -1 && setupStatus == 1) {
                Settings.Secure.putInt(contentResolver, "safecenter_setupwizard_location_status", 1);
                return true;
            }
            return false;
        } catch (Exception e) {
            VLog.e("ScanUtil", "getWlanScan error " + e.getMessage());
        }
        return true;
    }

    public static boolean isNonStoragePath(String path) {
        return (path == null || path.startsWith("/storage/sdcard0/") || path.startsWith("/storage/sdcard1/") || path.startsWith("/storage/emulated/") || path.startsWith("/data/bbkcore/")) ? false : true;
    }

    public static boolean isPlatformSigned(PackageManager packageManager, String packageName) {
        return packageManager.checkSignatures("android", packageName) == 0 || packageManager.checkSignatures("com.android.providers.contacts", packageName) == 0 || packageManager.checkSignatures("com.android.providers.media", packageName) == 0 || packageManager.checkSignatures("com.android.mms", packageName) == 0;
    }

    /**
     * A vendor app: signed with one of the platform keys or with the same key as this app.
     */
    public static boolean isVivoApk(PackageManager packageManager, String packageName) {
        return packageName != null && (isPlatformSigned(packageManager, packageName)
                || packageManager.checkSignatures("com.vivo.safecenter", packageName) == PackageManager.SIGNATURE_MATCH);
    }

    /**
     * Vendor apps are left out of background-start control.
     */
    public static boolean isExcludedApp(PackageManager packageManager, String packageName) {
        return isVivoApk(packageManager, packageName);
    }

    public static String getFileMd5(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1048576];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int value = b;
                if (value < 0) {
                    value += 256;
                }
                int high = value / 16;
                int low = value % 16;
                sb.append(HEX_DIGITS[high]);
                sb.append(HEX_DIGITS[low]);
            }
            return sb.toString();
        } catch (Exception e) {
            VLog.e("ScanUtil", "getFileMd5", e);
            return "";
        }
    }

    public static HashMap getWhiteConfig(Context context) {
        SafeCenterLog.logDebug("ScanUtil", "getWhiteConfig");
        Gson gson = new Gson();
        HashMap map = new HashMap();
        ArrayList<WhiteAppEntity> entityList = null;
        try {
            String json = getFromAssets(context);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            entityList = (ArrayList) gson.fromJson(json, new WhiteAppTypeToken().getType());
        } catch (Exception e) {
            VLog.e("ScanUtil", "getWhiteConfig error " + e.getMessage());
        }
        if (entityList != null && entityList.size() > 0) {
            SafeCenterLog.logDebug("ScanUtil", "entityList.size()=" + entityList.size());
            for (WhiteAppEntity whiteAppEntity : entityList) {
                map.put(whiteAppEntity.pkgName, whiteAppEntity);
            }
        }
        SafeCenterLog.logDebug("ScanUtil", "end getWhiteConfig");
        return map;
    }
}
