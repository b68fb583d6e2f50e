package com.vivo.safecenter.paysafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.UnifiedConfigStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import payment.PaymentStatManager;

/**
 * The host around payment protection, as a phone would give it: the security app's secure provider,
 * the unified config, the network, installed apps, the app's statistics server. Also waits for the
 * dialogs the app shows and the uninstalls it asks for.
 */
public final class PaySafeHost {
    static final String SECURE = "content://" + SecurityAppStandIn.AUTHORITY + "/";

    private PaySafeHost() {
    }

    /**
     * The phone for one test, as a JUnit rule: a fresh process (the app's singletons start over), the
     * phone on LTE data without the risk-monitor service (com.vivo.vms), so binding to it fails as it
     * does on such a phone, the security app's provider, and a local server for the app's statistics
     * (safecenter.payment.stat.url).
     */
    static LocalServer phone() {
        return new LocalServer("safecenter.payment.stat.url", "/stat") {
            @Override
            protected void before() throws IOException {
                super.before();
                Application app = RuntimeEnvironment.getApplication();
                ReflectionHelpers.setStaticField(PaySafeManager.class, "instance", null);
                ReflectionHelpers.setStaticField(PaymentStatManager.class, "instance", null);
                shadowOf(app).declareComponentUnbindable(
                        new ComponentName("com.vivo.vms", "com.vivo.vms.services.SyraDexService"));
                NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
                info.setSubtype(13, "LTE");
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
                SecurityAppStandIn.register();
            }
        };
    }

    /** The unified config, holding the payment-app config (identifier "PaySafe") when it is not null. */
    static void unifiedConfig(String paySafeXml) {
        UnifiedConfigStandIn.register();
        if (paySafeXml != null) {
            UnifiedConfigStandIn.CONFIGS.put("PaySafe", paySafeXml);
        }
    }

    /** The payment-app config as the unified-config refresh leaves it in the app's files. */
    static void configFile(Application app, String paySafeXml) throws Exception {
        try (FileWriter writer = new FileWriter(app.getFilesDir() + "/com.vivo.safecenter.PaySafe.xml")) {
            writer.write(paySafeXml);
        }
    }

    public static void row(Application app, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(Uri.parse(SECURE + table), values);
    }

    public static int count(Application app, String table, String column, String value) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(SECURE + table), null, column + "=?",
                new String[]{value}, null)) {
            return cursor.getCount();
        }
    }

    static void install(Application app, String pkg, String label, String key, int versionCode) {
        PackageInfo info = AppHost.packageInfo(pkg, new Signature(key));
        info.versionCode = versionCode;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static Intent started(Application app, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    static AlertDialog awaitDialog() {
        AppHost.await("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The package installer answers the app's delete request once it arrives; true when the package is gone. */
    static boolean awaitUninstall(Application app, String pkg) {
        Map<String, IPackageDeleteObserver> pending =
                ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        AppHost.await("the delete request", () -> pending.containsKey(pkg));
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        return shadowOf(app.getPackageManager()).getDeletedPackages().contains(pkg);
    }
}
