package com.vivo.safecenter.appforbidden.service;

import static com.vivo.safecenter.appforbidden.BgStartDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.appforbidden.BgStartDevice;
import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
    private final MockWebServer server = new MockWebServer();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        server.start();
        savedUrl = System.setProperty("safecenter.appforbidden.url", server.url("/white.do").toString());
    }

    @After
    public void tearDown() throws Exception {
        if (savedUrl == null) {
            System.clearProperty("safecenter.appforbidden.url");
        } else {
            System.setProperty("safecenter.appforbidden.url", savedUrl);
        }
        server.shutdown();
    }

    @Test
    public void installedAppIsQueriedAndRemovedAppIsForgotten() throws Exception {
        Application app = BgStartDevice.setUp();
        // Robolectric registers manifest receivers with their actions only; the manifest's filter
        // also names the "package" scheme these broadcasts carry.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof AppForbiddenPackageAddedRemovedReceiver) {
                receiver.intentFilter.addDataScheme("package");
            }
        }
        AppForbiddenDao dao = AppForbiddenDao.getInstance(app);
        server.enqueue(new MockResponse().setBody(
                "{\"retcode\":0,\"data\":{\"notifyResult\":[{\"pkgName\":\"com.example.game\",\"code\":1}]}}"));
        BgStartDevice.install("com.example.game", "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject body = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("com.example.game", body.getJSONArray("secureAdverList").getJSONObject(0).getString("pkgName"));
        await(() -> dao.queryBackgroundAppListByPkgName("com.example.game") != null);

        BgStartDevice.record("com.example.game", System.currentTimeMillis());
        AppForbiddenControlInfoEntity control = new AppForbiddenControlInfoEntity();
        control.packageName = "com.example.game";
        control.controlState = 1;
        dao.updateOrInsertForbiddenControlApp(control);
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        await(() -> dao.queryBackgroundAppListByPkgName("com.example.game") == null);
        assertEquals(0, dao.queryBackgroundRecordTimesByApp("com.example.game").size());
        assertNull(dao.queryForbiddenControlByPkgName("com.example.game"));
    }
}
