/*
 * Bound service that marks a requested set of packages as isolated in the isolation database and
 * records a migration-tips value in preferences. TransferBinder exposes it to other processes. The
 * stub's transaction code 1 calls migrateData and then notifies whatever listener is stored in the
 * listener field.
 */
package com.vivo.safecenter.isolation.transfer;

import app.isolation.dao.IsolationDao;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import vivo.util.VLog;

public class TransferService extends Service {

    private final IBinder binder;
    /**
     * Package-private so TransferServiceStub can set it on register (code 2) and clear it on
     * unregister (code 3). It holds at most one listener, and a new registration replaces the old
     * one.
     */
    TransferListener listener;

    public TransferService() {
        binder = new TransferBinder(this);
    }

    /**
     * 数据搬家
     *
     * @param packageNames package集，以 File.separator 分隔
     * @param containApk   是否包含 apk
     * @return 搬家数量；packageNames 为空时按 containApk 返回 1 或 0
     */
    public int migrateData(String packageNames, boolean containApk) {
        int isolated;
        SafeCenterLog.logDebug("TransferService", "dataMigration > packageNames = " + packageNames + " ,containApk = " + containApk);
        if (!packageNames.isEmpty()) {
            // Splits the names on File.separator, which is "/" on Android. For example, "a.b/c.d"
            // becomes ["a.b", "c.d"]. Only the entries the DAO reports as not yet isolated go to
            // batchSetIsolated, and its return value becomes the count.
            ArrayList<String> packageList = new ArrayList<>(Arrays.asList(packageNames.split(File.separator)));
            ArrayList<IsolationEntity> needIsolation = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryUnIsolatedVirus2(packageList);
            isolated = IsolationDao.getInstance(TransferService.this).batchSetIsolated(needIsolation, true);
        } else {
            // With no package names, the count is 1 when containApk is true and 0 otherwise. An
            // APK-only request therefore still reports one migration.
            isolated = containApk ? 1 : 0;
        }
        // Nothing is written when the count is 0. Otherwise the tips value is 2 when APKs were
        // included and 1 when only named packages were migrated. apply() saves in the background
        // without blocking.
        if (isolated > 0) {
            if (containApk) {
                SharedPreferences.Editor edit = getSharedPreferences("isolation_box", Context.MODE_PRIVATE).edit();
                edit.putInt("MIGRATION_TIPS", 2);
                edit.apply();
            } else if (!TextUtils.isEmpty(packageNames)) {
                SharedPreferences.Editor edit = getSharedPreferences("isolation_box", Context.MODE_PRIVATE).edit();
                edit.putInt("MIGRATION_TIPS", 1);
                edit.apply();
            }
        }
        VLog.e("TransferService", "dataMigration count  = " + isolated);
        return isolated;
    }

    @Override
    public IBinder onBind(Intent intent) {
        VLog.d("TransferService", "onBind intent=" + intent);
        return this.binder;
    }

    /**
     * Keeps a back-reference to the service so the stub's onTransact can reach migrateData and the
     * listener field.
     */
    static final class TransferBinder extends TransferServiceStub {

        final TransferService service;

        TransferBinder(TransferService service) {
            this.service = service;
        }

    }
}
