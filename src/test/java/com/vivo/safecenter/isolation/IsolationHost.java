package com.vivo.safecenter.isolation;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.StubProvider;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusRepository;
import app.safecenter.uri.IsolationAppListTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device around the isolation box: this app signed with the platform key (as the system app it
 * is, so its own provider admits it), an empty box, installed apps with labels, the security app with
 * its provider of scan results, Settings' label cache, and the permission manager that really moves
 * apps in and out. The phone's support for the box is {@link AppHost#isolationBox}.
 */
public final class IsolationHost {
    public static final String SECURITY_APP = "com.iqoo.secure";

    private IsolationHost() {
    }

    /**
     * The host for one test: a fresh process, whose process-wide isolation singletons start anew (one
     * left from an earlier test holds a quit thread), this app signed with the platform key, the
     * isolation table empty, and the permission manager, which is returned.
     */
    public static PermissionManagerStandIn setUp() {
        VirusRepository old = ReflectionHelpers.getStaticField(VirusRepository.class, "instance");
        if (old != null) {
            old.destroy();
        }
        ReflectionHelpers.setStaticField(VirusRepository.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(VirusRepository.class, "handlers").clear();
        ReflectionHelpers.setStaticField(IsolationDao.class, "sInstance", null);
        AppHost.platform();
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, null);
        return PermissionManagerStandIn.register();
    }

    static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Installs a third-party app with a launcher entry and the given label. */
    public static ApplicationInfo installApp(String packageName, String label) {
        PackageInfo info = AppHost.packageInfo(packageName,
                new Signature(String.format("%08x", packageName.hashCode() | 0x10)));
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = 10100 + Math.abs(packageName.hashCode() % 1000);
        shadowOf(pm()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(pm()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return info.applicationInfo;
    }

    /** Signs an installed package with the platform key, as the phone maker's own apps are. */
    public static void signWithPlatformKey(String packageName) {
        shadowOf(pm()).getInternalMutablePackageInfo(packageName).signatures = new Signature[]{AppHost.PLATFORM_KEY};
    }

    /** Installs the security app and registers its provider; returns the provider. */
    public static SecurityAppStandIn installSecurityApp() {
        AppHost.installSystem(SECURITY_APP, new Bundle());
        return SecurityAppStandIn.register();
    }

    /** An isolated app's row, as the box keeps it. */
    public static IsolationEntity isolated(String packageName, String appName, long moveInTime) {
        IsolationEntity entity = new IsolationEntity();
        entity.packageName = packageName;
        entity.appName = appName;
        entity.moveInTime = moveInTime;
        entity.isIsolationed = 1;
        return entity;
    }

    /** Moves the app into the box as the app's own screens do: through the permission manager. */
    public static void isolate(String packageName, String appName) {
        IsolationDao.getInstance(RuntimeEnvironment.getApplication())
                .updateOrInsert(isolated(packageName, appName, 0), true);
    }

    /** Waits for the dialog the app shows and returns it. */
    public static AlertDialog showingDialog() {
        AppHost.await("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Settings' label cache ({@code com.vivo.settings.labelCache}): labels per package and locale. */
    public static class LabelCache extends StubProvider {
        /** Rows of locale, package name, label. */
        public final List<String[]> labels = new ArrayList<>();

        public static LabelCache register() {
            return Robolectric.setupContentProvider(LabelCache.class, "com.vivo.settings.labelCache");
        }

        /** Answers the rows whose locale is named by a "locale=xx_YY" selection. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"pkg_name", "label"});
            for (String[] row : labels) {
                if (("locale=" + row[0]).equals(selection)) {
                    cursor.addRow(new Object[]{row[1], row[2]});
                }
            }
            return cursor;
        }
    }
}
