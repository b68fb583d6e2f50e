/*
 * Tests the payment AIDL service as another app uses it. Each test binds through a proxy binder so
 * calls are parceled, installs a calling app as the binder caller, registers listeners and calls
 * setModule. A caller signed with this app's key gets results and fixes; one with another key gets
 * neither. Checks read the Settings values, activities and provider rows the service leaves
 * behind.
 */
package com.vivo.safecenter.aidl.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;

import app.scanner.ScannersTest;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalWifi;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.paysafe.PaySafeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The payment AIDL service as another app binds and calls it. */
@RunWith(HostRunner.class)
public class RemoteServiceTest {
    /**
     * Set as this app's signature in setUp; callers installed with it are served, the one with
     * another key is refused.
     */
    private static final Signature APP_KEY = new Signature("308201a2a0030201");
    private final Application app = RuntimeEnvironment.getApplication();

    /** Results by detailID, as a listener in the calling app receives them. */
    static final class Listener extends IOnMessageListener.Stub {
        /**
         * Written by service callbacks while await polls from the test thread, hence concurrent
         * maps; a later result for a detailID replaces the earlier.
         */
        final Map<Integer, PaymentResult> arrived = new ConcurrentHashMap<>();
        final Map<Integer, PaymentResult> refreshed = new ConcurrentHashMap<>();

        @Override
        public void callback(PaymentResult paymentResult) {
            refreshed.put(paymentResult.detailID, paymentResult);
        }

        @Override
        public void onMessageArrived(PaymentResult paymentResult) {
            arrived.put(paymentResult.detailID, paymentResult);
        }
    }

    /** The calling app's answer to a fix: "module:done". */
    private final IOnMessageCallback callback = new IOnMessageCallback.Stub() {
        @Override
        public String response(int type, boolean state) {
            // setModule returns this answer, e.g. "17:true" after a successful adb fix.
            return type + ":" + state;
        }
    };

    @Before
    public void setUp() {
        // bindService to this component returns false here.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.vivo.vms", "com.vivo.vms.services.SyraDexService"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{APP_KEY};
    }

    /** Installs a calling app with the given signing key under uid and makes it the binder caller. */
    private void caller(String pkg, int uid, Signature key) {
        // The package must exist for the uid before the uid becomes the one Binder.getCallingUid
        // reports.
        AppHost.install(pkg, uid, key, null);
        ShadowBinder.setCallingUid(uid);
    }

    /** Binds as Android does for another app: resolves the action, creates the service, calls onBind. */
    private IPaymentInterface bind(int flags) {
        Intent intent = new Intent(IPaymentInterface.DESCRIPTOR).setPackage(app.getPackageName()).setFlags(flags);
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertEquals(RemoteService.class.getName(), resolved.serviceInfo.name);
        // onBind returns the local stub; asInterface would hand back that stub itself unless
        // queryLocalInterface answers null, which forces the parceling proxy.
        IBinder binder = Robolectric.buildService(RemoteService.class, intent).create().get().onBind(intent);
        // The caller holds a proxy: every call goes through transact, as across processes.
        return IPaymentInterface.Stub.asInterface((IBinder) java.lang.reflect.Proxy.newProxyInstance(
                IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (proxy, method, args) -> method.getName().equals("queryLocalInterface")
                        ? null : method.invoke(binder, args)));
    }

    /** Waits for the results of these detailIDs (scanners that run side by side answer in any order). */
    private static void await(Map<Integer, PaymentResult> results, Integer... detailIDs) {
        AppHost.await("results " + Arrays.toString(detailIDs), () -> results.keySet().containsAll(Arrays.asList(detailIDs)));
    }

    @Test
    public void signedCallerGetsEnvironmentScanAndFixesAdbWhileOtherCallerIsRefused() throws Exception {
        // adb is on before binding, so the refused caller's attempted fix can be seen to leave it
        // on.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);
        IPaymentInterface service = bind(3);

        caller("com.other.app", 10124, new Signature("0badc0de"));
        Listener refused = new Listener();
        service.registerListener(refused);
        assertNull(service.setModule(17, callback));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "adb_enabled"));

        caller("com.vivo.wallet", 10123, APP_KEY);
        Listener listener = new Listener();
        service.registerListener(listener);
        // Only 32 is awaited; the checks below rely on 1 and 17 having arrived by then.
        await(listener.arrived, 32);
        assertEquals(2, listener.arrived.get(1).result);
        // Result 0 for 17 while adb is on; after the fix the refresh reports 6.
        assertEquals(0, listener.arrived.get(17).result);
        assertTrue(refused.arrived.isEmpty());

        assertEquals("17:true", service.setModule(17, callback));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "adb_enabled"));

        // A refresh goes to every registered listener; an unregistered one gets nothing.
        Listener other = new Listener();
        service.registerListener(other);
        service.unregisterListener(listener);
        // getResultList answers through callback, so results are awaited in refreshed, not
        // arrived.
        service.getResultList(other);
        await(other.refreshed, 17, 32);
        assertEquals(6, other.refreshed.get(17).result);
        assertTrue(listener.refreshed.isEmpty());
    }

    @Test
    public void setModuleFixesEachRiskAndAnswersThroughTheCallback() throws Exception {
        IPaymentInterface service = bind(1);
        caller("com.iqoo.secure", 10125, APP_KEY);
        // Module 24's reported state follows this setting: 0 gives false, 1 gives true.
        Settings.Secure.putInt(app.getContentResolver(), "safecenter_setupwizard_location_status", 0);
        assertEquals("24:false", service.setModule(24, callback));
        Settings.Secure.putInt(app.getContentResolver(), "safecenter_setupwizard_location_status", 1);
        assertEquals("24:true", service.setModule(24, callback));

        // The secure keyboard is switched on only where its package is installed.
        assertEquals("13:true", service.setModule(13, callback));
        // The call answered true yet the setting stays at its default 0, since the keyboard
        // package is not installed yet.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "vivo_secure_input_method", 0));
        // Installing through caller also makes the keyboard the binder caller, so the next line
        // restores the security app.
        caller("com.vivo.secime.service", 10126, APP_KEY);
        caller("com.iqoo.secure", 10125, APP_KEY);
        service.setModule(13, callback);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "vivo_secure_input_method", 0));

        assertEquals("32:true", service.setModule(32, callback));
        assertEquals("com.iqoo.secure.ui.virusscan.VirusScanActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Without the messaging settings screen (security app before 8.39) SMS protection is switched on directly.
        Robolectric.setupContentProvider(ScannersTest.MmsSettingsProvider.class, "mms-setting");
        // switches is static, so it is cleared to hold only this test's writes.
        ScannersTest.MmsSettingsProvider.switches.clear();
        assertNull(service.setModule(34, callback));
        assertEquals("34:true", service.setModule(33, callback));
        assertTrue(ScannersTest.MmsSettingsProvider.switches.getBoolean("pref_key_sms_recognition"));
    }

    @Test
    public void paymentPageOnOpenWifiReportsEncryptionRiskThenEnvironmentAndRecordsTheNetwork() throws Exception {
        // Scan result capabilities are only [ESS], with no WPA or WEP, so the connected network is
        // open.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(LocalWifi.networkInfo());
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Cafe".getBytes())
                .setBssid("aa:bb:cc:dd:ee:ff").build());
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:ff", "[ESS]", -50, 2412)));
        SecurityAppStandIn.register();
        IPaymentInterface service = bind(3);
        caller("com.vivo.wallet", 10123, APP_KEY);
        Listener listener = new Listener();
        service.registerListener(listener);

        await(listener.arrived, 32);
        // ssidName keeps the quotes WifiInfo puts around a UTF-8 SSID.
        assertEquals("sort: 1, detailID: 1, result: 6, rank: 0, ssidName: \"Cafe\"", listener.arrived.get(1).toString());
        assertEquals("sort: 1, detailID: 2, result: 0, rank: 1, ssidName: \"Cafe\"", listener.arrived.get(2).toString());
        // Polled, since the record may be written after the results arrive; exactly one row holds
        // the quoted SSID.
        AppHost.await("the network's record", () -> PaySafeHost.count(app, "protection", "data1", "\"Cafe\"") == 1);
        assertEquals(1, PaySafeHost.count(app, "protection", "data2", "0"));
    }
}
