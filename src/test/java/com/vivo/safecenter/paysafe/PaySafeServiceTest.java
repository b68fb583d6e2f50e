/*
 * Tests payment protection from the launch broadcast, through PaySafeService, to PaySafeUIService
 * and its risk dialog, on the phone that PaySafeHost.phone sets up as a rule with a local
 * statistics server. createService builds PaySafeService from the start intent the app itself
 * issued, which it finds through PaySafeHost.started. launch sends an IManager launch broadcast,
 * idles the main looper, and returns the next started PaySafeUIService intent, or null if there is
 * none. The config reaches the code by one of two routes. It can come from the unified-config
 * update broadcast, handled on the service's worker thread. It can also come from a file in the
 * app's files, which PaySafeUtils.loadPaySafeConfig reads.
 */
package com.vivo.safecenter.paysafe;

import static com.vivo.safecenter.paysafe.PaySafeHost.awaitDialog;
import static com.vivo.safecenter.paysafe.PaySafeHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.R;
import com.vivo.safecenter.UnifiedConfigStandIn;
import com.vivo.safecenter.utils.PaySafeUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Payment protection from the payment app's launch broadcast to the risk dialog. */
@RunWith(HostRunner.class)
public class PaySafeServiceTest {
    /**
     * Version 2 config listing com.pay.app with signMD5 00ff and one protected activity,
     * com.pay.app.Pay. PaySafeUIServiceTest reuses it, and the last test here lowers its version
     * to 1.
     */
    static final String PAY_XML = "<paysafe version=\"2\"><package-info pkgName=\"com.pay.app\" signMD5=\"00ff\">"
            + "<activity name=\"com.pay.app.Pay\"/></package-info></paysafe>";
    @Rule
    public final LocalServer phone = PaySafeHost.phone();
    /**
     * The server belongs to the phone rule; each test queues the responses it needs.
     */
    private final MockWebServer server = phone.server;
    private final Application app = RuntimeEnvironment.getApplication();

    private PaySafeService createService() {
        return Robolectric.buildService(PaySafeService.class, started(app, PaySafeService.class)).create().get();
    }

    private Intent launch(String pkg, String cls) {
        app.sendBroadcast(new Intent("action.com.vivo.safecenter").putExtra("from", "IManager")
                .putExtra("pkgName", pkg).putExtra("className", cls));
        shadowOf(Looper.getMainLooper()).idle();
        return started(app, PaySafeUIService.class);
    }

    @Test
    public void launchOfConfiguredPayAppWithUsbDebuggingShowsDialogWhoseStopTurnsAdbOff() throws Exception {
        // The unified config is registered with no PaySafe entry, so the service starts without
        // one; the update broadcast below supplies it.
        PaySafeHost.unifiedConfig(null);
        // USB debugging is shown to the app in two ways: adb_enabled 1, and a sticky USB_STATE
        // broadcast with adb true. Being sticky, the broadcast also reaches receivers registered
        // after it is sent.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);
        app.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE")
                .putExtra("connected", true).putExtra("adb", true));
        // The queued response turns usbSwitch on. The POST request it answers is checked after the
        // dialog appears.
        server.enqueue(new MockResponse().setBody("{\"retcode\":0,\"data\":{\"usbSwitch\":true}}"));
        PaySafeService service = createService();
        UnifiedConfigStandIn.CONFIGS.put("PaySafe", PAY_XML);
        // The config is put in place only after the service exists. The update-finish broadcast
        // naming the PaySafe identifier then makes the service read it.
        app.sendBroadcast(new Intent("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter")
                .putExtra("identifiers", new String[]{"PaySafe"}));
        shadowOf(Looper.getMainLooper()).idle();
        // The update is handled on workerThread. Idling that looper as well as the main one runs
        // the handling before the launch is sent.
        shadowOf(service.workerThread.getLooper()).idle();

        Intent ui = launch("com.pay.app", "com.pay.app.Pay");
        assertEquals("com.pay.app", ui.getStringExtra("pkgName"));
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(PaySafeUIService.class, ui).create().startCommand(0, 1);
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.pay_risk_usb_debug_alert_msg), shadowOf(dialog).getMessage().toString());
        assertEquals("POST", server.takeRequest().getMethod());
        // The positive button of the USB-debugging dialog turns adb_enabled back to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "adb_enabled"));
    }

    @Test
    public void launchNeedsConfiguredActivityPassesOncePerTenMinutesAndOnlyWhileSwitchIsOn() throws Exception {
        // Version 3 limits com.pay.app to com.pay.app.Pay. com.any.app and com.bank.app have an
        // empty signMD5 and no activity list, so their launches pass with any activity.
        PaySafeHost.unifiedConfig("<paysafe version=\"3\"><package-info pkgName=\"com.pay.app\" signMD5=\"00ff\">"
                + "<activity name=\"com.pay.app.Pay\"/></package-info><package-info pkgName=\"com.any.app\" signMD5=\"\"/>"
                + "<package-info pkgName=\"com.bank.app\" signMD5=\"\"/></paysafe>");
        shadowOf(createService().workerThread.getLooper()).idle();

        // The first two launches start nothing: an unlisted activity of a listed app, then an
        // unlisted app. The first launch of Pay passes, a repeat right after is dropped, and
        // com.any.app passes with a Main activity.
        assertNull(launch("com.pay.app", "com.pay.app.Other"));
        assertNull(launch("com.unknown.app", "com.unknown.app.Main"));
        assertNotNull(launch("com.pay.app", "com.pay.app.Pay"));
        assertNull(launch("com.pay.app", "com.pay.app.Pay"));
        assertNotNull(launch("com.any.app", "com.any.app.Main"));

        // Setting abe_unified_switch to 0 and notifying observers stops launches from passing. The
        // value is set back to 1 before the next checks.
        Settings.System.putInt(app.getContentResolver(), "abe_unified_switch", 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("abe_unified_switch"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launch("com.bank.app", "com.bank.app.Main"));
        Settings.System.putInt(app.getContentResolver(), "abe_unified_switch", 1);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("abe_unified_switch"), null);
        shadowOf(Looper.getMainLooper()).idle();

        // A security app of 8.85.1 or later sends the launch itself; others' broadcasts are dropped.
        PaySafeHost.install(app, "com.iqoo.secure", "i Manager", "01", 885100);
        app.sendBroadcast(new Intent("action.com.vivo.safecenter").putExtra("from", "other")
                .putExtra("pkgName", "com.bank.app").putExtra("className", "com.bank.app.Main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(app, PaySafeUIService.class));
        // a launch broadcast without extras is dropped
        app.sendBroadcast(new Intent("action.com.vivo.safecenter"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(app, PaySafeUIService.class));
        // The same bank launch from IManager still passes, so the two drops above came from the
        // sender and the missing extras.
        assertNotNull(launch("com.bank.app", "com.bank.app.Main"));
    }

    @Test
    public void configInAppFilesIsUsedOnlyWhenNewerThanTheBundledOne() throws Exception {
        PaySafeHost.configFile(app, PAY_XML);
        // loadPaySafeConfig returns a map keyed by package name. Each entry's key holds the
        // signMD5 and its values hold the activity names.
        PaySafeConfigEntry entry = PaySafeUtils.loadPaySafeConfig(app).get("com.pay.app");
        assertEquals("00ff", entry.key);
        assertEquals(Collections.singleton("com.pay.app.Pay"), entry.values);

        // Written as version 1, the file is not used and the map comes back empty.
        PaySafeHost.configFile(app, PAY_XML.replace("version=\"2\"", "version=\"1\""));
        assertEquals(0, PaySafeUtils.loadPaySafeConfig(app).size());
    }
}
