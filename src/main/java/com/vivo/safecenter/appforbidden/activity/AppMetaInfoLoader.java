/*
 * Collects hash and scan-risk details for one package and writes them into fields of the detail
 * activity, where the risk dialog listeners later read them for reporting. It hashes the installed
 * APK first. It then looks the package up in the stored scan results to get metaInfo, and finally
 * in the virus cache, where both package and APK path must match. Each lookup keeps only the first
 * match. fileMd5 and riskName are always overwritten, while the other fields change only when a
 * usable match is found.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.VivoFmEntity;
import com.vivo.safecenter.utils.VivoVirusEntity;

import java.io.File;
import java.util.ArrayList;

import app.scan.dao.ScanResultDao;
import vivo.util.VLog;

final class AppMetaInfoLoader implements Runnable {

    final BackgroundRecordDetailActivity activity;
    final String packageName;

    AppMetaInfoLoader(BackgroundRecordDetailActivity paramBackgroundRecordDetailActivity, String paramString) {
        this.activity = paramBackgroundRecordDetailActivity;
        this.packageName = paramString;
    }

    public final void run() {
        // Stays empty when the package is not found or its APK lies outside /data/app, so fileMd5
        // is reset rather than left holding an earlier value.
        String tmp_fileMd5 = "";
        String appPath = "";

        try {
            appPath = activity.appContext.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            // Only APKs whose source path starts with /data/app are hashed; any other path leaves
            // the hash empty.
            if (!TextUtils.isEmpty(appPath) && appPath.startsWith("/data/app")) {
                File file = new File(appPath);
                tmp_fileMd5 = ScanUtil.getFileMd5(file);
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e("SafeCenter_BackgroundRecordDetailActivity", "uninstall click ", e);
        }
        activity.fileMd5 = tmp_fileMd5;

        VivoFmEntity vivoFmEntity = null;

        ArrayList<VivoFmEntity> vivoFmEntities = ScanResultDao.getInstance(activity.appContext).queryAllEntities();
        if (vivoFmEntities.size() > 0) {
            for (VivoFmEntity entity : vivoFmEntities) {
                // A null packageName matches no entity, so signMd5 keeps its previous value.
                if (packageName == null || !packageName.equals(entity.packageName)) {
                    continue;
                }
                vivoFmEntity = entity;
                break;
            }
        }
        if (vivoFmEntity != null && !TextUtils.isEmpty(vivoFmEntity.metaInfo)) {
            activity.signMd5 = vivoFmEntity.metaInfo;
        }

        VivoVirusEntity vivoVirusEntity = null;
        ArrayList<VivoVirusEntity> vivoVirusEntities = PaySafeUtils.findAllVirusCacheEntities(activity.appContext);
        if (vivoVirusEntities.size() > 0) {
            for (VivoVirusEntity entity : vivoVirusEntities) {
                // Both package name and path must match, so a cached entry whose path differs from
                // the current sourceDir is skipped.
                if (packageName == null || !packageName.equals(entity.packageName)
                        || appPath == null || !appPath.equals(entity.path)) {
                    continue;
                }
                vivoVirusEntity = entity;
                break;
            }
        }


        if (vivoVirusEntity != null && !TextUtils.isEmpty(vivoVirusEntity.certMD5)) {
            activity.riskInfo = vivoVirusEntity.certMD5;
        }

        // riskName is engType plus an underscore, then the description when it is non-empty. For
        // example, engType X with no description gives "X_", and no matching entity gives an empty
        // string.
        StringBuilder builder = new StringBuilder();
        if (vivoVirusEntity != null) {
            builder.append(vivoVirusEntity.engType).append("_");
        }
        if (vivoVirusEntity != null && !TextUtils.isEmpty(vivoVirusEntity.description)) {
            builder.append(vivoVirusEntity.description);
        }
        activity.riskName = builder.toString();

        if (vivoVirusEntity != null) {
            activity.riskLevel = vivoVirusEntity.safeLevel;
        }

        VLog.i("SafeCenter_BackgroundRecordDetailActivity",
                "getAppMetaInfoAndRiskInfo "
                        + " packageName = " + packageName
                        + ", fileMd5 =" + tmp_fileMd5
                        + ", metaInfo = " + activity.signMd5
                        + ", signMD5 = " + activity.riskInfo
                        + ", riskLeve = " + activity.riskLevel
                        + ", riskName= " + activity.riskName);
    }
}
