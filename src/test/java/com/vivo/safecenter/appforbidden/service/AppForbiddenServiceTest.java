/*
 * Covers the service that queries the local server. Starting the app with the feature on starts
 * the service, which POSTs each installed app with its upper-case MD5 certificate digest and
 * stores the answer as list rows and settings. Starting it with the feature off starts no service.
 * A failed query counts one retry and is repeated when a Wi-Fi connectivity broadcast arrives.
 * Every outcome is read from the private preferences file named below or from the DAO.
 */
package com.vivo.safecenter.appforbidden.service;

import static com.vivo.safecenter.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.LocalWifi;
import com.vivo.safecenter.appforbidden.BgStartDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.forbidden2.AppForbiddenWhitelistUtils;
import dao.AppForbiddenDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** AppForbiddenService: the daily query to the app's server, and its retry when Wi-Fi connects. */
@RunWith(HostRunner.class)
public class AppForbiddenServiceTest {
    /**
     * Worked mapping checked by the first test: version 7 becomes key_app_forbidden_net_version 7,
     * interfaceSendAdviceCount 1 becomes the notification limit 1, mostAdviceOneAppCount 2 becomes
     * the notification times 2, and com.example.chat's code 1 becomes its row's notify value.
     */
    private static final String ANSWER = "{\"retcode\":0,\"data\":{\"version\":7,\"interfaceSendAdviceCount\":1,"
            + "\"mostAdviceOneAppCount\":2,\"notifyResult\":[{\"pkgName\":\"com.example.chat\",\"code\":1}]}}";
    @Rule
    public final LocalServer queryServer = BgStartDevice.queryServer();
    private final MockWebServer server = queryServer.server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The device has com.example.chat installed, which is the package both the query body and
        // the stored row are checked against.
        app = BgStartDevice.setUpWithChat();
    }

    /**
     * Every setting asserted in these tests is read from this one private file, so a key written
     * elsewhere would not be seen.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
    }

    @Test
    @Config(application = BgStartDevice.FeatureOn.class)
    public void appStartRunsTheServiceWhoseQueryStoresTheServerAnswer() throws Exception {
        // The answer is queued before anything starts, so the service's first query receives it.
        server.enqueue(new MockResponse().setBody(ANSWER));
        Intent[] started = new Intent[1];
        // App start may launch other services too; each poll takes the next recorded intent and
        // keeps only the one naming AppForbiddenService, so the wait ends when that intent turns
        // up.
        await("the service's start", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(AppForbiddenService.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Robolectric only records startService; building the service from the recorded intent and
        // calling create is enough to send the query, and no start command is delivered.
        Robolectric.buildService(AppForbiddenService.class, started[0]).create();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        JSONObject app0 = new JSONObject(request.getBody().readUtf8()).getJSONArray("secureAdverList").getJSONObject(0);
        assertEquals("com.example.chat", app0.getString("pkgName"));
        // The expected digest comes from the app's own helper, upper-cased, so the body must carry
        // the upper-case form.
        assertEquals(AppForbiddenWhitelistUtils.getCertDigest(app, "com.example.chat", "MD5").toUpperCase(),
                app0.getString("signMd5"));
        await("the listed app", () -> AppForbiddenDao.getInstance(app).queryBackgroundAppListByPkgName("com.example.chat") != null);
        assertEquals(1, AppForbiddenDao.getInstance(app).queryBackgroundAppListByPkgName("com.example.chat").notify);
        // The defaults passed here are the failing values, so a key left unset fails each
        // assertion instead of passing.
        assertTrue(prefs().getBoolean("key_app_forbidden_switch", false));
        assertTrue(prefs().getBoolean("key_app_forbidden_notification_switch", false));
        assertEquals(1, prefs().getInt("key_app_forbidden_notification_limit", 0));
        assertEquals(2, prefs().getInt("key_app_forbidden_notification_times", 0));
        assertEquals(7, prefs().getInt("key_app_forbidden_net_version", 0));
    }

    @Test
    public void appStartOnADeviceWithoutTheFeatureStartsNoService() {
        // setUp turned the feature on only after this app had started with it off.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            assertNotEquals(AppForbiddenService.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void wifiConnectingRetriesAFailedQuery() throws Exception {
        // The 500 fails the first query, and the second queued answer serves the retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(ANSWER));
        // The service is created directly, without the feature-on application, so only the query
        // and retry path is exercised.
        Robolectric.buildService(AppForbiddenService.class).create();
        server.takeRequest(10, TimeUnit.SECONDS);
        // The failure is handled asynchronously; settling first keeps the retry count from being
        // read before it is written.
        AppHost.settle();
        assertEquals(1, prefs().getInt("key_app_forbidden_retry_times", 0));

        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, LocalWifi.networkInfo());
        // The connectivity receiver is registered at run time, so the broadcast waits until one is
        // registered; otherwise it would be dropped.
        await("the connectivity receiver", () -> !shadowOf(app).getReceiversForIntent(connected).isEmpty());
        app.sendBroadcast(connected);
        // Advancing the main looper clock by 10 seconds lets a retry posted there with a delay
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("/white.do", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        await("the query's success", () -> prefs().getBoolean("key_app_forbidden_net_query_success", false));
        // The default is -1, so the key must have been written back to 0 on success instead of
        // being removed.
        assertEquals(0, prefs().getInt("key_app_forbidden_retry_times", -1));
    }
}
