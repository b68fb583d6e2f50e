package com.vivo.safecenter.paysafe;

import static com.vivo.safecenter.paysafe.PaySafeHost.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.ShowIsolationDialogActivity;
import com.vivo.safecenter.utils.VivoVirusEntity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** The risk dialogs of a payment-app scan and what their buttons do. */
@RunWith(HostRunner.class)
public class PaySafeUIServiceTest {
    @Rule
    public final LocalServer phone = PaySafeHost.phone();
    private final MockWebServer server = phone.server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the UI service as PaySafeService does for a launched payment app. */
    private void scan(String pkg, String switches) {
        // Each scan uses up one queued response, whose data object holds only the switches passed
        // in, for example "fmSwitch":true.
        server.enqueue(new MockResponse().setBody("{\"retcode\":0,\"data\":{" + switches + "}}"));
        Robolectric.buildService(PaySafeUIService.class, new Intent(app, PaySafeUIService.class).putExtra("pkgName", pkg))
                .create().startCommand(0, 1);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs the button's handler, and any dialog it opens, before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans "Pay", a payment app the config lists under another signature and the security app
     * flagged, with the fake-app check on; the sign dialog names it.
     */
    private AlertDialog signDialog() throws Exception {
        // The config lists com.pay.app under signMD5 00ff, but the app is installed with signature
        // cafe. The fm_cache_table row with safelevel 2 is the security app's flag. With fmSwitch
        // on, the scan shows the sign dialog naming the label Pay.
        PaySafeHost.configFile(app, PaySafeServiceTest.PAY_XML);
        PaySafeHost.install(app, "com.pay.app", "Pay", "cafe", 1);
        PaySafeHost.row(app, "fm_cache_table", "packagename", "com.pay.app", "safelevel", 2);
        scan("com.pay.app", "\"fmSwitch\":true");

        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.sign_alert_description, "Pay"), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void payAppSignedOtherThanConfiguredShowsSignDialogWhoseUninstallRemovesIt() throws Exception {
        AlertDialog dialog = signDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // awaitUninstall runs the pending delete callbacks and is true only when com.pay.app ends
        // up deleted.
        assertTrue(PaySafeHost.awaitUninstall(app, "com.pay.app"));
    }

    @Test
    public void overseasScanWaitsOnlyForTheScannersThatRunThereAndShowsTheDialog() throws Exception {
        // With the overseas and ROM version properties set, the test requires only that the same
        // sign dialog still appears.
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_13.0");
        signDialog();
    }

    @Test
    public void runningVirusAppShowsVirusDialogOnceADayWhoseUninstallRemovesIt() throws Exception {
        PaySafeHost.install(app, "com.bad.app", "Bad", "bad0", 1);
        // The scan_result_list row marks com.bad.app as a virus named Trojan with soft name Bad
        // and apktype 0.
        PaySafeHost.row(app, "scan_result_list", "packagename", "com.bad.app", "softname", "Bad", "apktype", 0,
                "virusname", "Trojan");
        // com.bad.app is made a running process (pid 4321) owning its own package, so the virus
        // check finds it running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.bad.app", 4321, null);
        process.pkgList = new String[]{"com.bad.app"};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The scanned package is com.pay.app, yet the dialog names Bad, the running virus app, not
        // the scanned one.
        scan("com.pay.app", "\"virusSwitch\":true");

        AlertDialog dialog = awaitDialog();
        // The message is read from a view inside the dialog's layout, not through the shadow's
        // getMessage.
        TextView message = dialog.findViewById(2131296499);
        assertEquals(app.getString(R.string.pay_risk_detect_virus_alert_msg_one_risk, "Bad"), message.getText().toString());
        // Showing the dialog stores today's date as yyyy-MM-dd under ShowTime in LastShowTime. The
        // last test sets that same value beforehand and gets the isolate variant instead.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                app.getSharedPreferences("LastShowTime", 0).getString("ShowTime", ""));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens a separate confirmation dialog; its own positive button sends
        // the uninstall request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, confirm);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PaySafeHost.awaitUninstall(app, "com.bad.app"));
    }

    @Test
    public void virusDialogFollowsIsolationSupportAndQueueWaitsForIsolationBeforeWifiDialog() throws Exception {
        // Created without a start intent; the risks are given through setRiskList instead of by a
        // scan.
        PaySafeUIService service = Robolectric.buildService(PaySafeUIService.class).create().get();
        VivoVirusEntity virus = new VivoVirusEntity();
        virus.packageName = "com.bad.app";
        virus.softName = "Bad";
        virus.path = "";
        // A one-element JSON list of VivoVirusEntity, the form RiskPopEntity.VirusRisk takes; path
        // is left empty.
        String virusJson = new Gson().toJson(Collections.singletonList(virus));

        // Shown once today already, security app 7.22 and app isolation on the phone: the isolate dialog.
        PaySafeHost.install(app, "com.iqoo.secure", "i Manager", "01", 722000);
        ShadowSystemProperties.override("persist.sys.appisolationversion", "1");
        app.getSharedPreferences("LastShowTime", 0).edit()
                .putString("ShowTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
        service.setRiskList(new ArrayList<>(Collections.singletonList(RiskPopEntity.VirusRisk(virusJson))));
        AlertDialog isolate = awaitDialog();
        assertEquals(app.getString(R.string.virus_isolation_manager_space_one),
                isolate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(isolate, DialogInterface.BUTTON_POSITIVE);
        AppHost.await("the isolation request", () -> PaySafeHost.count(app, "app_isolation_table", "package_name", "com.bad.app") == 1);
        assertEquals(1, PaySafeHost.count(app, "app_isolation_table", "package_name", "com.bad.app"));

        // Isolation box supported by the security app, Settings, the permission manager and XSpace.
        Bundle securityApp = new Bundle();
        securityApp.putBoolean("vivo.app.isolation.box.support", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.iqoo.secure").applicationInfo.metaData = securityApp;
        AppHost.isolationBox();
        // The Wi-Fi risk comes first in the list, yet after idling the latest dialog is the virus
        // one.
        service.setRiskList(new ArrayList<>(Arrays.asList(RiskPopEntity.WifiRisk("\"Cafe\""),
                RiskPopEntity.VirusRisk(virusJson))));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog virusDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(virusDialog, DialogInterface.BUTTON_NEGATIVE);
        Intent isolation = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowIsolationDialogActivity.class.getName(), isolation.getComponent().getClassName());
        assertEquals("com.bad.app", isolation.getStringExtra("package_name"));
        // Source 5 is the payment-protection source, the one whose wording
        // ShowIsolationDialogActivityTest checks.
        assertEquals(5, isolation.getIntExtra("isolation_from_source", 0));
        // No new dialog has been shown yet: the Wi-Fi dialog waits until the isolation outcome
        // arrives.
        assertSame(virusDialog, ShadowDialog.getLatestDialog());

        // MOVE_IN_ISOLATION is the broadcast ShowIsolationDialogActivity sends on confirm;
        // receiving it here lets the queue go on to the Wi-Fi dialog.
        app.sendBroadcast(new Intent("com.vivo.action.dialog.MOVE_IN_ISOLATION"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
        // The SSID was passed as "\"Cafe\"" with quotes, but the message shows Cafe without them.
        assertEquals(app.getString(R.string.pay_risk_detect_wlan_alert_msg, "Cafe"), shadowOf(wifi).getMessage().toString());
        click(wifi, DialogInterface.BUTTON_POSITIVE);
        // The last sent broadcast is checked: the positive button sends the torrilix action with
        // status 0.
        Intent disconnect = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.iqooSecureservice.torrilix", disconnect.getAction());
        assertEquals(0, disconnect.getIntExtra("status", -1));
    }
}
