/*
 * Drives each device-state scanner directly against Robolectric-controlled settings, system
 * properties, packages, providers and permissions, changing one input at a time and checking what
 * the scanner posts before and after. Every scanner posts PaymentResult messages to a main-looper
 * handler, which checks that each message's what equals its detailID and collects it. run clears
 * that list, runs the scanner on the test thread, drains the looper and flattens each result into
 * a detailID:result:rank string. Steps inside one test build on the state earlier steps left, so
 * their order matters.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.StubProvider;
import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.paysafe.PaySafeConfigEntry;
import com.vivo.safecenter.paysafe.PaySafeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephony;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Each scanner's result (0 risk, 6 passed) and rank for the device state it reads. */
@RunWith(HostRunner.class)
public class ScannersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The handler fills this list and run reads it; run clears it first so results from one
     * scanner never carry into the next.
     */
    private final List<PaymentResult> results = new ArrayList<>();
    /**
     * Bound to the main looper, so messages are delivered only when run idles that looper, not
     * while the scanner is still running.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        assertEquals(msg.what, ((PaymentResult) msg.obj).detailID);
        results.add((PaymentResult) msg.obj);
        // Returning true marks the message as handled.
        return true;
    });

    /** The messaging app's settings provider: rows of key, value, action; call() reads and sets switches. */
    public static class MmsSettingsProvider extends StubProvider {
        /**
         * Static so the provider instance that Robolectric creates and the test share the same
         * rows; they outlive a single test, so a test must clear them before seeding.
         */
        public static final List<String[]> rows = new ArrayList<>();
        /**
         * Switch values keyed by setting name; getBoolean yields false for any key never set.
         */
        public static final Bundle switches = new Bundle();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // A set call stores the boolean under the extras' key and returns nothing; any other
            // method name is treated as a read.
            if ("method_set_value".equals(method)) {
                switches.putBoolean(extras.getString("key"), extras.getBoolean("value"));
                return null;
            }
            Bundle answer = new Bundle();
            // The answer is keyed by arg, so asking for a key that was never set returns a bundle
            // holding false under that key.
            answer.putBoolean(arg, switches.getBoolean(arg));
            return answer;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query returns all seeded rows in
            // key, value, action columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value", "action"});
            rows.forEach(cursor::addRow);
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // Makes any bind to that component fail, so scanners that try to reach it see an
        // unbindable service.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.vivo.vms", "com.vivo.vms.services.SyraDexService"));
    }

    /** Runs the scanner as the scan pool does and returns what it posted, "detailID:result:rank" each. */
    private List<String> run(Runnable scanner) {
        results.clear();
        scanner.run();
        // Delivers the messages the scanner posted, so results is complete before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> posted = new ArrayList<>();
        for (PaymentResult result : results) {
            // For example detailID 11, result 0, rank 2 becomes "11:0:2".
            posted.add(result.detailID + ":" + result.result + ":" + result.rank);
        }
        return posted;
    }

    /**
     * Installs a package signed with one signature built from the given hex key, sets its
     * ApplicationInfo flags, and returns the PackageInfo so callers can adjust further fields such
     * as versionCode.
     */
    private PackageInfo install(String pkg, String key, int flags) {
        PackageInfo info = AppHost.packageInfo(pkg, new Signature(key));
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void rootNeedsRootPropertyAndAdbRiskNeedsUsbDebuggingConnectedForTheUsbCheck() {
        // The third constructor argument picks the check: 2 reports under detail 11 and passes
        // while the root property is unset.
        assertEquals(Arrays.asList("11:6:0"), run(new RootScanner(app, handler, 2)));
        // With persist.sys.is_root set to 1, the same check reports risk with rank 2.
        ShadowSystemProperties.override("persist.sys.is_root", "1");
        assertEquals(Arrays.asList("11:0:2"), run(new RootScanner(app, handler, 2)));

        assertEquals(Arrays.asList("17:6:0"), run(new RootScanner(app, handler, 5)));
        // For check 5, adb_enabled alone is enough to report risk.
        Settings.Secure.putInt(resolver, "adb_enabled", 1);
        assertEquals(Arrays.asList("17:0:2"), run(new RootScanner(app, handler, 5)));
        // Check 4 also reports under 17 but still passes with only adb_enabled set; it needs the
        // sticky USB_STATE broadcast with connected and adb both true as well.
        assertEquals(Arrays.asList("17:6:0"), run(new RootScanner(app, handler, 4)));
        app.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE")
                .putExtra("connected", true).putExtra("adb", true));
        assertEquals(Arrays.asList("17:0:2"), run(new RootScanner(app, handler, 4)));
        // Not on Wi-Fi: the connection check answers 2.
        assertEquals(Arrays.asList("1:2:0"), run(new RootScanner(app, handler, 6)));
    }

    @Test
    public void keyboardPasswordAndAgreementFollowTheirSecureSettings() {
        // With the setting absent, the keyboard check reports risk.
        assertEquals(Arrays.asList("13:0:2"), run(new KeyboardScanner(app, handler)));
        Settings.Secure.putInt(resolver, "vivo_secure_input_method", 1);
        assertEquals(Arrays.asList("13:6:0"), run(new KeyboardScanner(app, handler)));

        // PasswordScanner posts nothing until safe_screen_feature is "1"; after that,
        // vivo_pwd_protect_screen decides between risk and passed.
        assertEquals(Collections.emptyList(), run(new PasswordScanner(app, handler)));
        Settings.Secure.putString(resolver, "safe_screen_feature", "1");
        assertEquals(Arrays.asList("14:0:2"), run(new PasswordScanner(app, handler)));
        Settings.Secure.putString(resolver, "vivo_pwd_protect_screen", "1");
        assertEquals(Arrays.asList("14:6:0"), run(new PasswordScanner(app, handler)));

        // With setupwizard_safecenter_status unset, the agreement counts as passed.
        assertEquals(Arrays.asList("24:6:0"), run(new AgreementScanner(app, handler)));
        Settings.Secure.putInt(resolver, "setupwizard_safecenter_status", 0);
        assertEquals(Arrays.asList("24:0:2"), run(new AgreementScanner(app, handler)));
        // After the risky run the location status reads 0 rather than the -1 default; setting it
        // to 1 brings the result back to passed.
        assertEquals(0, Settings.Secure.getInt(resolver, "safecenter_setupwizard_location_status", -1));
        Settings.Secure.putInt(resolver, "safecenter_setupwizard_location_status", 1);
        assertEquals(Arrays.asList("24:6:0"), run(new AgreementScanner(app, handler)));
    }

    @Test
    public void messagingChecksReadTheMessagingSettingsAndDefaultSmsApp() {
        // Registers the provider under the mms-setting authority; the rows are cleared first
        // because they are static.
        Robolectric.setupContentProvider(MmsSettingsProvider.class, "mms-setting");
        MmsSettingsProvider.rows.clear();
        MmsSettingsProvider.rows.add(new String[]{"pref_key_website_check", "true", "a"});
        MmsSettingsProvider.rows.add(new String[]{"pref_key_sms_recognition", "false", "b"});
        MmsSettingsProvider.rows.add(new String[]{"pref_key_verify_code", "false", "c"});
        // Without READ_SMS the settings count as on.
        assertEquals(Arrays.asList("22:6:0", "23:6:0"), run(new MmsScanner(app, handler)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Once READ_SMS is granted, the stored values are read and both checks report risk.
        assertEquals(Arrays.asList("22:0:2", "23:0:2"), run(new MmsScanner(app, handler)));
        // A messaging app of 5.56.005 or later keeps the switch under the website check only.
        install("com.android.mms", "01", ApplicationInfo.FLAG_SYSTEM).versionCode = 556005;
        // With versionCode 556005, detail 22 follows pref_key_website_check, which is "true", so
        // it passes while 23 still reports risk.
        assertEquals(Arrays.asList("22:6:0", "23:0:2"), run(new MmsScanner(app, handler)));

        // A default SMS app installed without FLAG_SYSTEM makes the default-app check report risk;
        // switching back to com.android.mms, installed as a system app above, makes it pass.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms.thirdparty");
        install("com.sms.thirdparty", "02", 0);
        assertEquals(Arrays.asList("21:0:2"), run(new MmsDefaultAppScanner(app, handler)));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        assertEquals(Arrays.asList("21:6:0"), run(new MmsDefaultAppScanner(app, handler)));
    }

    @Test
    public void virusRiskNeedsARunningAppListedInTheSecurityAppScanResults() {
        SecurityAppStandIn.register();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.bad.app", 4321, null);
        process.pkgList = new String[]{"com.bad.app"};
        // Exactly one process, com.bad.app, is running.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        // The idle scanner still passes with these three rows: one names a package that is not
        // running, one has apktype 1, and one carries a path.
        PaySafeHost.row(app, "scan_result_list", "packagename", "com.bad", "apktype", 0);
        PaySafeHost.row(app, "scan_result_list", "packagename", "com.bad.app", "apktype", 1);
        PaySafeHost.row(app, "scan_result_list", "packagename", "com.bad.app", "apktype", 0, "path", "/data/app/gone.apk");
        AppVirusScanner idle = new AppVirusScanner(app, handler);
        assertEquals(Arrays.asList("32:6:0"), run(idle));
        // A row for the running app with apktype 0 and no path is what turns the result to risk
        // with rank 3.
        PaySafeHost.row(app, "scan_result_list", "packagename", "com.bad.app", "apktype", 0);
        AppVirusScanner found = new AppVirusScanner(app, handler);
        assertEquals(Arrays.asList("32:0:3"), run(found));
        assertEquals("com.bad.app", found.getVirusEntities().get(0).packageName);
        // Only that last row qualifies, so exactly one entity is recorded.
        assertEquals(1, found.getVirusEntities().size());
    }

    /**
     * Builds a one-entry map from package name to an entry whose key holds the comma-separated
     * signature MD5 list and whose values set is empty.
     */
    private static HashMap<String, PaySafeConfigEntry> config(String pkg, String signMd5) {
        PaySafeConfigEntry entry = new PaySafeConfigEntry();
        entry.key = signMd5;
        entry.values = new HashSet<>();
        HashMap<String, PaySafeConfigEntry> map = new HashMap<>();
        map.put(pkg, entry);
        return map;
    }

    @Test
    public void flaggedPayAppIsFakeUnlessItsSignatureIsInTheConfiguredList() throws Exception {
        SecurityAppStandIn.register();
        // Both packages are flagged in fm_cache_table with safelevel 2; com.other.app has no row.
        PaySafeHost.row(app, "fm_cache_table", "packagename", "com.pay.app", "safelevel", 2);
        PaySafeHost.row(app, "fm_cache_table", "packagename", "com.tencent.mm", "safelevel", 2);
        install("com.pay.app", "cafe", 0);
        install("com.tencent.mm", "beef", 0);
        install("com.other.app", "feed", 0);
        // Hex MD5 of the cafe signature bytes, zero-padded to 32 lowercase digits; BigInteger(1,
        // ...) keeps the value non-negative so no sign appears.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(new Signature("cafe").toByteArray())));

        // The configured key lacks this app's MD5, so the flagged app is reported as fake.
        assertEquals(Arrays.asList("31:0:2"), run(new AppFakePayScanner(app, handler, config("com.pay.app", "00ff"), "com.pay.app")));
        // A fake verdict also leads to a protection row whose data2 is the package; that row
        // appears later, so the test polls for it.
        AppHost.await("the fake app's record", () -> PaySafeHost.count(app, "protection", "data2", "com.pay.app") == 1);
        // Any member of the comma-separated list can match, and the match ignores case: the
        // uppercased MD5 after 00ff passes.
        assertEquals(Arrays.asList("31:6:0"), run(new AppFakePayScanner(app, handler,
                config("com.pay.app", "00ff," + md5.toUpperCase()), "com.pay.app")));
        // A matching MD5 under another package's entry does not help; the entry must belong to the
        // scanned package.
        assertEquals(Arrays.asList("31:0:2"), run(new AppFakePayScanner(app, handler, config("com.bank.app", md5), "com.pay.app")));
        // com.tencent.mm passes despite its safelevel 2 row and a key that does not match, and
        // com.other.app passes because it has no row at all.
        assertEquals(Arrays.asList("31:6:0"), run(new AppFakePayScanner(app, handler, config("com.tencent.mm", "00ff"), "com.tencent.mm")));
        assertEquals(Arrays.asList("31:6:0"), run(new AppFakePayScanner(app, handler, config("com.other.app", "00ff"), "com.other.app")));
    }
}
