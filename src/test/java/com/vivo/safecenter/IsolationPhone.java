package com.vivo.safecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.isolation.dao.IsolationDao;

import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The host's part of a phone that offers the isolation box: "android" and this app (a system app)
 * signed with the platform key, the system apps that declare the box, and the permission manager
 * (an outside host), which moves every app it is asked to into or out of the box. The box starts
 * empty: the app's database helpers outlive a test's app, so rows of earlier tests are removed.
 */
public final class IsolationPhone {
    private static final Signature PLATFORM_KEY = new Signature("3082010a0282010100c0ffee01");

    private IsolationPhone() {
    }

    public static void setUp() {
        install("android", null).signatures = new Signature[]{PLATFORM_KEY};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{PLATFORM_KEY};
        Bundle settings = new Bundle();
        settings.putBoolean("vivo.app.isolation.box.support", true);
        install("com.android.settings", settings);
        Bundle permission = new Bundle();
        permission.putInt("vivo.support.isolation.box.function.permission", 1);
        install("com.vivo.permissionmanager", permission);
        Bundle xspace = new Bundle();
        xspace.putBoolean("com.vivo.xspace.move_isolation_app", true);
        install("com.vivo.xspace", xspace);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.vivo.software.support.permission.isolationappbox", true);
        Robolectric.setupContentProvider(PermissionManager.class, "com.vivo.permissionmanager.provider.apppermission");
        IsolationDao dao = IsolationDao.getInstance(RuntimeEnvironment.getApplication());
        for (String packageName : dao.queryAllPackageNames()) {
            dao.deleteByPkgName(packageName);
        }
    }

    public static PackageInfo install(String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    public static IsolationEntity isolated(String packageName, String appName, long moveInTime) {
        IsolationEntity entity = new IsolationEntity();
        entity.packageName = packageName;
        entity.appName = appName;
        entity.moveInTime = moveInTime;
        entity.isIsolationed = 1;
        return entity;
    }

    /** The permission manager's box calls: every app asked for is moved. */
    public static class PermissionManager extends ContentProvider {
        @Override
        @SuppressWarnings("unchecked")
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if (method.startsWith("method_batch_")) {
                HashMap<String, Boolean> apps = (HashMap<String, Boolean>) extras.getSerializable("param_batch_app_infos");
                apps.replaceAll((name, done) -> true);
                result.putSerializable("set_batch_per_state_result", apps);
            } else {
                result.putBoolean("set_per_state_result", true);
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
