/*
 * Drives AppForbiddenManager.queryAllAppInfo against a local MockWebServer. It checks three
 * things: which installed packages the daily query sends, how the answer's retcode and data set
 * the "app_forbidden_config_pref" preferences and the DAO's background list, and that three failed
 * queries block a fourth request. The query helper enqueues one answer, starts the query, waits
 * for the request and lets the app apply the response. Every assertion reads state only after that
 * settle step.
 */
package app.forbidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.appforbidden.BgStartDevice;
import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.forbidden2.WhiteAppCache;
import dao.AppForbiddenDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The daily query: which apps it sends, how it reads the answer, and its retry limit. */
@RunWith(HostRunner.class)
public class AppForbiddenManagerTest {
    /**
     * The rule starts and stops the query server around each test; server is that rule's
     * MockWebServer, to which the manager sends its queries.
     */
    @Rule
    public final LocalServer queryServer = BgStartDevice.queryServer();
    private final MockWebServer server = queryServer.server;
    private Application app;
    private AppForbiddenDao dao;

    @Before
    public void setUp() throws Exception {
        // Later tests rely on this setup: com.example.chat is the one installed package that ends
        // up in the query.
        app = BgStartDevice.setUpWithChat();
        dao = AppForbiddenDao.getInstance(app);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
    }

    /** Runs the daily query (as the service does) against one answer and waits for it to be applied. */
    private void query(MockResponse answer) throws Exception {
        server.enqueue(answer);
        AppForbiddenManager.getInstance(app).queryAllAppInfo(4);
        server.takeRequest(10, TimeUnit.SECONDS);
        AppHost.settle();
    }

    /**
     * Excluded from the query here: a platform-signed app, an app in WhiteAppCache, an active
     * device admin and this app itself. That leaves only com.example.chat out of the five listed
     * candidates.
     */
    @Test
    public void onlyThirdPartyAppsOutsideTheWhiteListAreSent() throws Exception {
        BgStartDevice.installPlatformSigned("com.example.vendor");
        BgStartDevice.install("com.example.white", "White");
        BgStartDevice.install("com.example.admin", "Admin");
        WhiteAppCache.getInstance(app).getWhiteApps().put("com.example.white",
                new WhiteAppEntity(new ArrayList<String>(), "com.example.white", "White"));
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(
                new ComponentName("com.example.admin", "com.example.admin.Admin"));
        BgStartDevice.permissionManagerLists("com.example.vendor", "com.example.white", "com.example.admin",
                app.getPackageName(), "com.example.chat");
        // The test reads only the outgoing request, so it neither settles nor checks how this
        // answer is applied.
        server.enqueue(new MockResponse().setBody("{\"retcode\":10000}"));
        AppForbiddenManager.getInstance(app).queryAllAppInfo(4);
        // The request body is JSON whose "secureAdverList" holds one object per sent app, keyed by
        // "pkgName".
        JSONArray sent = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8())
                .getJSONArray("secureAdverList");
        assertEquals(1, sent.length());
        assertEquals("com.example.chat", sent.getJSONObject(0).getString("pkgName"));
    }

    @Test
    public void answersSwitchTheFeatureAndListOrForgetApps() throws Exception {
        // Retcode 0 turns the feature on and notifications off, and stores data.version (3) as the
        // net version.
        query(new MockResponse().setBody("{\"retcode\":0,\"data\":{\"version\":3}}"));
        assertTrue(prefs().getBoolean("key_app_forbidden_switch", false));
        assertFalse(prefs().getBoolean("key_app_forbidden_notification_switch", true));
        assertEquals(3, prefs().getInt("key_app_forbidden_net_version", 0));

        // The game is given a background record, a background-list entry and a control row, so its
        // code-0 answer has something to clear.
        BgStartDevice.record("com.example.game", System.currentTimeMillis());
        dao.updateOrInsertBackgroundApp("com.example.game");
        BgStartDevice.control("com.example.game");
        // Retcode -1 turns the feature off and notifications on, with interfaceSendAdviceCount as
        // the limit. In notifyResult, code 1 adds the package after trimming " com.example.chat ",
        // a literal "null" name is skipped, and code 0 removes the package from the list, its
        // control row and its record times.
        query(new MockResponse().setBody("{\"retcode\":-1,\"data\":{\"interfaceSendAdviceCount\":2,\"notifyResult\":["
                + "{\"pkgName\":\" com.example.chat \",\"code\":1},{\"pkgName\":\"null\",\"code\":1},"
                + "{\"pkgName\":\"com.example.game\",\"code\":0}]}}"));
        assertFalse(prefs().getBoolean("key_app_forbidden_switch", true));
        assertTrue(prefs().getBoolean("key_app_forbidden_notification_switch", false));
        assertEquals(2, prefs().getInt("key_app_forbidden_notification_limit", 0));
        assertTrue(dao.isInBackgroundAppList("com.example.chat"));
        assertFalse(dao.isInBackgroundAppList("null"));
        assertFalse(dao.isInBackgroundAppList("com.example.game"));
        assertNull(dao.queryForbiddenControlByPkgName("com.example.game"));
        assertEquals(0, dao.queryBackgroundRecordTimesByApp("com.example.game").size());
    }

    /**
     * A retcode other than 0 or -1, an HTTP 500 and a body that is not JSON each count as a
     * failure. After the third, the success flag is false and the retry count is 3.
     */
    @Test
    public void threeFailedQueriesADayStopTheQuery() throws Exception {
        query(new MockResponse().setBody("{\"retcode\":5}"));
        query(new MockResponse().setResponseCode(500));
        query(new MockResponse().setBody("not json"));
        assertFalse(prefs().getBoolean("key_app_forbidden_net_query_success", true));
        assertEquals(3, prefs().getInt("key_app_forbidden_retry_times", 0));

        // The query is called directly rather than through query(), which would wait 10 seconds
        // for a request that never comes. The count staying at 3 shows the fourth call sent
        // nothing.
        AppForbiddenManager.getInstance(app).queryAllAppInfo(4);
        AppHost.settle();
        assertEquals(3, server.getRequestCount());
    }
}
