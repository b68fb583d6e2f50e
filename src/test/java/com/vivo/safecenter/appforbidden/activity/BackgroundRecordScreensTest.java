/*
 * Exercises the three background-start record screens on a device that BgStartDevice prepares,
 * here with two installed apps, four start records and one app under control. The list test
 * follows Settings search from the activity's manifest metadata to the activity itself, then
 * checks per-app start counts and the link to the controlled-apps screen. The other tests open the
 * control and detail screens directly, press an action button and accept the AlertDialog through
 * confirm(). They then poll with await until the DAO, the package manager, the activity manager or
 * the page reflects the change, because those results arrive asynchronously.
 */
package com.vivo.safecenter.appforbidden.activity;

import static com.vivo.safecenter.AppHost.await;
import static com.vivo.safecenter.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;
import com.vivo.safecenter.appforbidden.BgStartDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.device.helper.DeviceUtils;
import dao.AppForbiddenDao;
import searchindex.SearchIndexRawData;

/** The three screens over the records: the 7-day list, the controlled apps and one app's detail. */
@RunWith(HostRunner.class)
public class BackgroundRecordScreensTest {
    /**
     * One day in milliseconds. It places one Chat start two days back, on a different date from
     * the other records.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private AppForbiddenDao dao;

    @Before
    public void setUp() throws Exception {
        app = BgStartDevice.setUp();
        dao = AppForbiddenDao.getInstance(app);
        BgStartDevice.install("com.example.chat", "Chat");
        BgStartDevice.install("com.example.game", "Game");
        // Chat gets three starts (1 s, 2 s and two days ago) and Game one. Only Game is put under
        // control, so the screens report one controlled app.
        long now = System.currentTimeMillis();
        BgStartDevice.record("com.example.chat", now - 1000);
        BgStartDevice.record("com.example.chat", now - 2000);
        BgStartDevice.record("com.example.chat", now - 2 * DAY);
        BgStartDevice.record("com.example.game", now - 3000);
        BgStartDevice.control("com.example.game");
    }

    /**
     * Presses the positive button of the most recent AlertDialog; each action tested here asks for
     * this confirmation before acting.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listFromSettingsSearchShowsEachAppsStartsAndOpensTheControlledApps() throws Exception {
        // Settings' indexer reads the provider class the manifest names, and a hit starts its intent.
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, BackgroundRecordActivity.class), PackageManager.GET_META_DATA);
        // Loads the class named by the SEARCH_INDEX_DATA_PROVIDER meta-data and takes its first
        // raw index entry, as the Settings indexer would.
        SearchIndexRawData entry = DeviceUtils.getSearchIndexProvider(Class.forName(
                info.metaData.getString("SEARCH_INDEX_DATA_PROVIDER"))).getRawDataToIndex(app, true).get(0);
        // A search hit is rebuilt from the entry's action, target package and key. Resolving it
        // must land on BackgroundRecordActivity.
        Intent search = new Intent(entry.intentAction).setPackage(entry.intentTargetPackage)
                .putExtra(":settings:fragment_args_key", entry.key);
        assertEquals(BackgroundRecordActivity.class.getName(),
                app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        Activity list = Robolectric.buildActivity(BackgroundRecordActivity.class, search).setup().get();
        // The list fills asynchronously. Six texts means both app rows, Chat's and Game's, are
        // bound, three texts each.
        await("the records", () -> list.findViewById(R.id.background_record_list).isShown()
                && texts(list.findViewById(R.id.background_record_list)).size() == 6);
        List<String> rows = texts(list.findViewById(R.id.background_record_list));
        // Each row's count text comes first, then the name. Chat counts 3, the two-day-old start
        // included, and comes before Game with 1.
        assertEquals("3 times", rows.get(0));
        assertTrue(rows.get(1).startsWith("Chat"));
        assertEquals("1 time", rows.get(3));
        assertTrue(rows.get(4).startsWith("Game"));
        // Only Game was put under control in setUp, hence the singular text.
        assertEquals("1 controlled app", ((android.widget.TextView) list.findViewById(R.id.controlled_app_count)).getText().toString());

        // Clicking the count row opens the controlled-apps screen; the started intent is read from
        // the application's shadow.
        list.findViewById(R.id.background_record_count).performClick();
        assertEquals(BackgroundRecordControlActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controlledAppCanBeMovedOutOfControl() throws Exception {
        Activity control = Robolectric.buildActivity(BackgroundRecordControlActivity.class).setup().get();
        // The action button existing and being shown marks the controlled list as loaded.
        await("the controlled apps", () -> control.findViewById(R.id.action_button) != null && control.findViewById(R.id.action_button).isShown());
        assertTrue(texts(control.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Game")));

        // Moving Game out of control needs the button and the confirm. The DAO row then
        // disappears, and the page hides its list and shows the empty text.
        control.findViewById(R.id.action_button).performClick();
        confirm();
        await("the app out of control", () -> dao.queryForbiddenControlByPkgName("com.example.game") == null);
        await("the empty page", () -> !control.findViewById(R.id.control_app_list).isShown()
                && texts(control.getWindow().getDecorView()).contains("No controlled apps"));
    }

    @Test
    public void detailShowsTheTimelineAndPutsTheAppUnderControl() throws Exception {
        // from="0" is used when opening from a list; the notification's detail button sends "1".
        Intent open = new Intent(app, BackgroundRecordDetailActivity.class).putExtra("package_name", "com.example.chat")
                .putExtra("app_name", "Chat").putExtra("from", "0");
        Activity detail = Robolectric.buildActivity(BackgroundRecordDetailActivity.class, open).setup().get();
        // Five timeline texts: a date, two times for the two recent starts, a second date, and one
        // time for the two-day-old start. The index checks below match this layout.
        await("the timeline", () -> texts(detail.findViewById(R.id.detail_time_line_list)).size() == 5);
        assertEquals("3", texts(detail.findViewById(R.id.detail_launch_count)).get(0));
        List<String> timeline = texts(detail.findViewById(R.id.detail_time_line_list));
        assertTrue(timeline.get(0).matches("\\d{4}/\\d\\d/\\d\\d") && timeline.get(3).matches("\\d{4}/\\d\\d/\\d\\d"));
        assertTrue(timeline.get(1).matches("\\d\\d:\\d\\d"));

        // Confirming control writes the DAO row, shows the controlled hint and force-stops Chat;
        // each effect is waited for or checked.
        detail.findViewById(R.id.detail_control_button).performClick();
        confirm();
        await("the app under control", () -> dao.queryForbiddenControlByPkgName("com.example.chat") != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_controlled_hint).getVisibility());
        await("the force-stop", () -> shadowOf(app.getSystemService(android.app.ActivityManager.class)).isPackageForceStopped("com.example.chat"));
    }

    @Test
    public void detailUninstallsTheAppAndCloses() throws Exception {
        Intent open = new Intent(app, BackgroundRecordDetailActivity.class).putExtra("package_name", "com.example.chat")
                .putExtra("app_name", "Chat").putExtra("from", "0");
        Activity detail = Robolectric.buildActivity(BackgroundRecordDetailActivity.class, open).setup().get();
        // Confirming asks the package manager to remove Chat. The shadow holds the removal until
        // its pending callbacks run, so each poll runs them.
        detail.findViewById(R.id.detail_uninstall_button).performClick();
        confirm();
        // The package installer finishes the removal the app asked for.
        await("the uninstall", () -> {
            shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
            return shadowOf(app.getPackageManager()).getDeletedPackages().contains("com.example.chat");
        });
        await("the page to close", detail::isFinishing);
        // The page closes itself with RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
