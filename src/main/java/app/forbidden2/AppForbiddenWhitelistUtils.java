package app.forbidden2;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;
import com.vivo.safecenter.utils.SignCheckUtils;

import java.security.MessageDigest;
import java.util.List;

import dao.AppForbiddenDao;
import vivo.util.VLog;

/**
 * Whitelist checks of the background-start control.
 */
public final class AppForbiddenWhitelistUtils {
    private AppForbiddenWhitelistUtils() {
    }

    /**
     * True when the package is in the white app list (WhiteAppCache) and, where the entry names
     * signatures, is signed with one of them (MD5, any case).
     */
    public static boolean isWhitelisted(Context context, String packageName) {
        WhiteAppEntity entity = WhiteAppCache.getInstance(context).getWhiteApps().get(packageName);
        if (entity == null) {
            return false;
        }
        if (entity.signMd5 == null || entity.signMd5.isEmpty()) {
            return true;
        }
        String md5 = SignCheckUtils.getSignatureMd5(context, packageName);
        for (String sign : entity.signMd5) {
            if (sign != null && sign.equalsIgnoreCase(md5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the package is named in the default white app list (assets, WhiteAppCache),
     * whatever its signature.
     */
    public static boolean isInDefaultWhitelist(Context context, String packageName) {
        return WhiteAppCache.getInstance(context).getWhiteApps().containsKey(packageName);
    }

    /**
     * True for this app and for active device administrators: neither is put under control.
     */
    public static boolean isExemptApp(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        List<ComponentName> admins = dpm != null ? dpm.getActiveAdmins() : null;
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the package is under background-start control (a control_state=1 row).
     */
    public static boolean isForbidden(Context context, String packageName) {
        return AppForbiddenDao.getInstance(context).queryForbiddenControlByPkgName(packageName) != null;
    }

    /**
     * Lower-case hex digest (algorithm e.g. "MD5") of the package's first signing certificate;
     * "" when the package or algorithm is unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getCertDigest(Context context, String packageName, String algorithm) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
                hex.append(String.format("%02x", b & 255));
            }
        } catch (Exception e) {
            VLog.e("SafeCenter_AppForbiddenUtils", "getCertDigest " + packageName + ": " + e);
            hex.setLength(0);
        }
        return hex.toString();
    }
}
