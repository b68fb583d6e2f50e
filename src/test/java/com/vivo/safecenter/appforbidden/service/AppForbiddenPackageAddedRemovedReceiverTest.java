/*
 * Checks the receiver for package installs and removals from start to finish. An ADDED broadcast
 * makes the app post the new package to the local query server, and the server's answer is stored
 * as a background app list row. A REMOVED broadcast then clears that package's list row, its
 * background start records and its control row. The broadcasts run through the main looper.
 * Results are polled from the DAO because the query and the database writes finish off the test
 * thread.
 */
package com.vivo.safecenter.appforbidden.service;

import static com.vivo.safecenter.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.appforbidden.BgStartDevice;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;

import dao.AppForbiddenDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The manifest receiver for installs and removals. */
@RunWith(HostRunner.class)
public class AppForbiddenPackageAddedRemovedReceiverTest {
    /**
     * The rule gives each test a fresh local query server; the field below shares its
     * MockWebServer so answers can be queued and requests read back.
     */
    @Rule
    public final LocalServer queryServer = BgStartDevice.queryServer();
    private final MockWebServer server = queryServer.server;

    @Test
    public void installedAppIsQueriedAndRemovedAppIsForgotten() throws Exception {
        Application app = BgStartDevice.setUp();
        // Robolectric registers manifest receivers with their actions only; the manifest's filter
        // also names the "package" scheme these broadcasts carry.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // Without the added scheme, the filter would not match intents whose data is a
            // "package:" URI, and sendBroadcast would reach nothing.
            if (receiver.broadcastReceiver instanceof AppForbiddenPackageAddedRemovedReceiver) {
                receiver.intentFilter.addDataScheme("package");
            }
        }
        AppForbiddenDao dao = AppForbiddenDao.getInstance(app);
        // The single queued answer gives com.example.game code 1, so the install path ends with a
        // listed row for it.
        server.enqueue(new MockResponse().setBody(
                "{\"retcode\":0,\"data\":{\"notifyResult\":[{\"pkgName\":\"com.example.game\",\"code\":1}]}}"));
        // The package is installed before the broadcast, so the package named in the intent exists
        // on the device when the receiver handles it.
        BgStartDevice.install("com.example.game", "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Delivery is queued on the main looper; idling it is what makes the receiver run and send
        // its query.
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest waits up to 10 seconds and returns null on timeout, which shows up here as a
        // NullPointerException rather than an assertion message.
        JSONObject body = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("com.example.game", body.getJSONArray("secureAdverList").getJSONObject(0).getString("pkgName"));
        // The row is written after the answer is handled off the test thread, so it is polled for
        // rather than read once.
        await("the listed app", () -> dao.queryBackgroundAppListByPkgName("com.example.game") != null);

        // A start record and a control row are seeded so that the removal must clear all three
        // tables, not only the list row.
        BgStartDevice.record("com.example.game", System.currentTimeMillis());
        BgStartDevice.control("com.example.game");
        // The package leaves the package manager before the broadcast, so the device agrees with
        // the REMOVED intent.
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        await("the app to be forgotten", () -> dao.queryBackgroundAppListByPkgName("com.example.game") == null);
        // Emptiness is checked only after the list row is gone, so the record and control
        // deletions are asserted once the removal has run.
        assertEquals(0, dao.queryBackgroundRecordTimesByApp("com.example.game").size());
        assertNull(dao.queryForbiddenControlByPkgName("com.example.game"));
    }
}
