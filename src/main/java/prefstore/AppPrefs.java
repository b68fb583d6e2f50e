/*
 * Keeps small persistent values in one private SharedPreferences file, grouped by topic into
 * nested classes of static getters and setters. The shared field is created when the class loads,
 * from the context held by TrackerConfigImpl, so that context must exist before any member here is
 * used. Getters return 0 or an empty string for keys never written. Most setters use apply, which
 * returns before the disk write, while the fuse and first-launch date setters use commit, which
 * writes synchronously.
 */
package prefstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import util.VersionInfoHelper;

public final class AppPrefs {
    private static final SharedPreferences prefs = TrackerConfigImpl.getInstance().getContext()
            .getSharedPreferences("vcode_impl_common", Context.MODE_PRIVATE);

    @SuppressLint("ApplySharedPref")
    public static void flushPrefs() {
        prefs.edit().commit();
    }

    public static final class SdkVersionPrefs {
        public static long getSdkVersion() {
            // 0 means no version has been stored yet.
            return prefs.getLong("sdk_version", 0);
        }

        public static void setSdkVersion() {
            // Stores the version VersionInfoHelper reports at the time of the call; the caller
            // passes no value.
            prefs.edit().putLong("sdk_version", VersionInfoHelper.getSdkVersion()).apply();
        }
    }

    public static final class FileClearPrefs {
        public static long getFileClearTime() {
            // 0 when setFileClearTime has never been called.
            return prefs.getLong("file_clear_time", 0L);
        }

        public static void setFileClearTime(long time) {
            prefs.edit().putLong("file_clear_time", time).apply();
        }
    }

    public static final class SecretPrefs {
        public static String getSecretIv() {
            // Unset keys read as an empty string, so callers cannot tell a missing value from a
            // stored empty one; the same holds for every string getter here.
            return prefs.getString("secret_iv", "");
        }

        public static void setSecretIv(String secretIv) {
            prefs.edit().putString("secret_iv", secretIv).apply();
        }

        public static String getSecretKey() {
            return prefs.getString("secret_key", "");
        }

        public static void setSecretKey(String secretKey) {
            prefs.edit().putString("secret_key", secretKey).apply();
        }
    }

    public static final class SqlCipherPrefs {
        public static String getSqlCipherIv() {
            return prefs.getString("sql_cipher_iv", "");
        }

        public static void setSqlCipherIv(String sqlCipherIv) {
            prefs.edit().putString("sql_cipher_iv", sqlCipherIv).apply();
        }

        public static String getSqlCipherKey() {
            return prefs.getString("sql_cipher_key", "");
        }

        public static void setSqlCipherKey(String sqlCipherKey) {
            prefs.edit().putString("sql_cipher_key", sqlCipherKey).apply();
        }
    }

    public static final class CommonParamsPrefs {
        public static String getCommonParamsUuid() {
            return prefs.getString("common_params_uuid", "");
        }

        public static void setCommonParamsUuid(String uuid) {
            prefs.edit().putString("common_params_uuid", uuid).apply();
        }
    }

    public static final class FirstLaunchPrefs {

        public static String getFirstLaunchReported() {
            return prefs.getString("first_launch_reported", "");
        }

        public static void setFirstLaunchReported(String reported) {
            prefs.edit().putString("first_launch_reported", reported).apply();
        }
    }

    public static final class AccountPrefs {
        public static void clearAccount() {
            // Removes id and type but keeps account_iv. Afterwards getAccountType returns 0 and
            // getAccountId returns an empty string.
            prefs.edit().remove("account_id").remove("account_type").apply();
        }

        public static void setAccountType(int accountType) {
            prefs.edit().putInt("account_type", accountType).apply();
        }

        public static void setAccountId(String accountId) {
            prefs.edit().putString("account_id", accountId).apply();
        }

        public static String getAccountId() {
            return prefs.getString("account_id", "");
        }

        public static void setAccountIv(String accountIv) {
            prefs.edit().putString("account_iv", accountIv).apply();
        }

        public static String getAccountIv() {
            return prefs.getString("account_iv", "");
        }

        public static int getAccountType() {
            return prefs.getInt("account_type", 0);
        }
    }

    public static final class FusePrefs {
        public static String getFileFusedDay(String moduleId) {
            // Keys are per module: module id 7 reads fuse_file_fused_day_7.
            return prefs.getString("fuse_file_fused_day_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFileFusedDay(String moduleId, String day, boolean save) {
            // When save is false, the key is removed instead of storing day, so the getter then
            // returns an empty string. Either way the write is committed synchronously.
            if (save) {
                prefs.edit().putString("fuse_file_fused_day_" + moduleId, day).commit();
            } else {
                prefs.edit().remove("fuse_file_fused_day_" + moduleId).commit();
            }
        }

        public static String getFusedDay(String moduleId) {
            return prefs.getString("fuse_fused_day_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFusedDay(String moduleId, String day, boolean save) {
            // Same store-or-remove rule as setFileFusedDay, under the fuse_fused_day_ prefix.
            if (save) {
                prefs.edit().putString("fuse_fused_day_" + moduleId, day).commit();
            } else {
                prefs.edit().remove("fuse_fused_day_" + moduleId).commit();
            }
        }
    }

    public static final class FirstLaunchDatePrefs {
        /**
         * The pub_ prefix keeps this per-module date apart from getFirstLaunchDate; both setters
         * commit synchronously.
         */
        public static String getPubFirstLaunchDate(String moduleId) {
            return prefs.getString("pub_first_launch_date_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setPubFirstLaunchDate(String moduleId, String date) {
            prefs.edit().putString("pub_first_launch_date_" + moduleId, date).commit();
        }

        public static String getFirstLaunchDate(String moduleId) {
            return prefs.getString("first_launch_date_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFirstLaunchDate(String moduleId, String date) {
            prefs.edit().putString("first_launch_date_" + moduleId, date).commit();
        }
    }
}
