/*
 * Builds the list of controlled apps and starts hashing their package files. Every package from
 * AppForbiddenDao that still resolves through AppForbiddenUtils.getPackageInfo becomes an AppInfo
 * with its label, package name and key. The list is posted as MSG_APP_LIST_READY, and
 * computeFileMd5s then runs on the same thread.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.pm.PackageInfo;

import app.forbidden2.AppForbiddenUtils;
import java.util.ArrayList;

import dao.AppForbiddenDao;
import model2.AppInfo;
import vivo.util.VLog;

// 加载受管控的应用列表，并计算各应用安装包的MD5
final class ControlledAppLoader implements Runnable {
    final BackgroundRecordControlActivity activity;

    ControlledAppLoader(BackgroundRecordControlActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        VLog.i("SafeCenter_BackgroundRecordControlActivity", "initControlledAppListData enter ");
        final BackgroundRecordControlActivity activity = this.activity;
        final ArrayList<String> packages = AppForbiddenDao.getInstance(activity.appContext).queryAllForbiddenPackages();
        final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // A null or empty result still posts an empty list, which makes the activity show its
        // blank view.
        if (packages != null && packages.size() > 0) {
            for (String pkg : packages) {
                PackageInfo pkgInfo = AppForbiddenUtils.getPackageInfo(
                        activity.appContext, pkg);
                // Packages that no longer resolve are skipped, so the list can be shorter than the
                // stored set.
                if (pkgInfo == null) {
                    continue;
                }
                String label = pkgInfo.applicationInfo
                        .loadLabel(activity.getPackageManager()).toString();
                AppInfo info = new AppInfo();
                info.setLabel(label);
                info.setPackageName(pkg);
                info.setKey(pkg);
                apps.add(info);
            }
        }
        // Posted before hashing, so the list is shown without waiting for the MD5 pass.
        activity.handler.sendMessage(activity.handler.obtainMessage(
                BackgroundRecordControlActivity.MSG_APP_LIST_READY, apps));
        // 计算每个应用的安装包MD5
        BackgroundRecordControlActivity.computeFileMd5s(activity, apps);
    }
}
