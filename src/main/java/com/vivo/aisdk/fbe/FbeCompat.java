/*
 * Picks the one Context the SDK stores globally and, once, moves selected SharedPreferences files
 * into it. appInit must be called first, and getGlobalContext returns null until it is. appInit
 * uses the context from PaySafeRiskSummary.createDeContext when direct boot is in use and
 * isAlreadyCompat is false; otherwise it uses the given context. Migration runs only when
 * isAlreadyCompat holds for the chosen context, copying from its credential context into it. A
 * stored flag keeps the migration from repeating.
 */
package com.vivo.aisdk.fbe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.SPUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FilenameFilter;

@Keep
public class FbeCompat {

    private static final String TAG = "FbeCompat";
    /**
     * Volatile so a context set on one thread is seen by readers on others; appContextInit returns
     * early once it is non-null, so the first choice sticks.
     */
    private static volatile Context sGlobalContext;
    private static final String IS_MIGRATED = "aisdk_fbe_migrated";

    private static void appContextInit(Context context) {
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }
        if (sGlobalContext != null) {  // 只进行一次 context 初始化
            return;
        }
        LogUtils.i(TAG, "FbeCompat app context init");
        // 小于android7
        if (!PaySafeRiskSummary.isAndroidN()) {
            LogUtils.i(TAG, "before Android N, will not compat fbe");
            setupContext(context);

            return;
        }
        // 判断是否已适配
        if (PaySafeRiskSummary.isAlreadyCompat(context)) {
            LogUtils.i(TAG, "already compat");
            setupContext(context);

            return;
        }
        //大于等于android 7
        final boolean isUseDirectBoot = PaySafeRiskSummary.isUseDirectBoot(context);
        LogUtils.i(TAG, "isUseDirectBoot = " + isUseDirectBoot);
        // If direct boot is used but createDeContext returns null, control falls through to the
        // plain context below.
        if (isUseDirectBoot) {
            Context deviceCreateContext = PaySafeRiskSummary.createDeContext(context);
            LogUtils.i(TAG, "create deContext " + deviceCreateContext);
            if (deviceCreateContext != null) {
                setupContext(deviceCreateContext);

                return;
            }
        }
        setupContext(context);
    }

    public static void appInit(Context context) {
        //1.app context初始化
        appContextInit(context);
        //2. 数据迁移
        if (PaySafeRiskSummary.isAlreadyCompat(getGlobalContext())) {
            // Runs after the context is fixed, because both the check and the source context are
            // derived from the global context.
            migrateData(getGlobalContext(), PaySafeRiskSummary.getCredentialContext(getGlobalContext()));
        }
    }

    private static void setupContext(Context baseContext) {
        // Only the storage-kind log is guarded by isAndroidN; the assignment below happens in
        // every case.
        if (PaySafeRiskSummary.isAndroidN()) {
            LogUtils.i(TAG, "setupContext " + baseContext.isDeviceProtectedStorage());
        }
        sGlobalContext = baseContext;
    }

    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    /**
     * @param targetContext FBE上下文
     * @param sourceContext FBE之前上下文
     */
    @SuppressLint("ApplySharedPref")
    private static void migrateData(Context targetContext, Context sourceContext) {
        LogUtils.d(TAG, "FbeCompat migrateData");
        if (targetContext != null && sourceContext != null) {
            boolean isMigrated = SPUtils.readSp(IS_MIGRATED, false);
            if (!isMigrated) {
                migrateSharedPreferences(targetContext, sourceContext);
                // The flag is set after migrateSharedPreferences returns, even when no file
                // matched, so a migration that found nothing is never retried.
                SPUtils.writeSp(IS_MIGRATED, true);
            } else {
                LogUtils.d(TAG, "has already migrated");
            }
        }
    }

    /**
     * @param targetContext FBE上下文
     * @param sourceContext FBE之前上下文
     */
    private static void migrateSharedPreferences(Context targetContext, Context sourceContext) {
        if (PaySafeRiskSummary.isAndroidN()) {
            LogUtils.d(TAG, "migrateSharedPreferences");
            final String KEY_SP_NAME1 = "AppConfigs.xml";
            final String KEY_SP_NAME2 = "vcode_impl_common.xml";
            final String KEY_SP_PREFIX = "FNKConfigs-";
            File sharedPrefsDir = new File(sourceContext.getDataDir(), "shared_prefs");
            // Keeps only AppConfigs.xml, vcode_impl_common.xml and files whose names start with
            // FNKConfigs-; all other preference files stay where they are.
            String[] spList = sharedPrefsDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && (name.equals(KEY_SP_NAME1)
                            || name.equals(KEY_SP_NAME2) || name.startsWith(KEY_SP_PREFIX));
                }
            });
            if (spList != null && spList.length > 0) {
                for (String sp : spList) {
                    // moveSharedPreferencesFrom takes a preference name without extension, so
                    // FNKConfigs-abc.xml becomes FNKConfigs-abc; names with no dot, or only a
                    // leading one, are skipped.
                    if (sp.lastIndexOf(".") > 0) {
                        targetContext.moveSharedPreferencesFrom(sourceContext, sp.substring(0, sp.lastIndexOf(".")));
                    }
                }
            } else {
                LogUtils.e(TAG, "migrateSharedPreferences sp list is null or empty");
            }
        }
    }
}
