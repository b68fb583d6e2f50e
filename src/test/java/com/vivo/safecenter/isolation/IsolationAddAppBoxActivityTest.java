/*
 * Drives the add-apps screen of the isolation box. Installed third-party apps are listed with an
 * initial each and sorted A to Z. Labels from the label cache for the default locale override
 * package labels, a label starting with a digit goes under "#", and non-Latin labels go under
 * their pinyin initial. System apps, platform-signed apps and apps the security app flags as
 * viruses are left out, and isolated apps show their switch on. Confirming a switch change moves
 * the app in or out through both the permission manager and the isolation DAO.
 */
package com.vivo.safecenter.isolation;

import static com.vivo.safecenter.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;
import android.widget.Switch;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The A-Z list of installed apps with a switch each; turning one on isolates the app. */
@RunWith(HostRunner.class)
public class IsolationAddAppBoxActivityTest {
    private PermissionManagerStandIn permissions;

    @Before
    public void setUp() {
        // The host resets the isolation singletons and empties the box, so each test starts with
        // nothing isolated.
        permissions = IsolationHost.setUp();
        IsolationHost.installApp("com.example.zoo", "Zoo Planner");
        IsolationHost.installApp("com.tencent.mm", "\u5fae\u4fe1");
        IsolationHost.installApp("com.example.bad", "Bad Game");
    }

    @Test
    public void listsAppsFromAToZAndIsolatesTheOneSwitchedOn() throws Exception {
        // Zoo is isolated before the screen opens, so its switch must load as on.
        IsolationHost.isolate("com.example.zoo", "Zoo Planner");

        ActivityController<IsolationAddAppBoxActivity> controller = Robolectric.buildActivity(IsolationAddAppBoxActivity.class).setup();
        IsolationAddAppBoxActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.isolation_app_list);
        AppHost.await("the list", () -> texts(list).contains("Zoo Planner"));
        List<String> shown = texts(list);
        // Only the last three texts are compared because the list shows other text ahead of the
        // app rows; labels sort case-insensitively, with the non-Latin label between B and Z.
        assertEquals(List.of("Bad Game", "\u5fae\u4fe1", "Zoo Planner"), shown.subList(shown.size() - 3, shown.size()));
        // App rows start at child 1 and follow the sorted order, so child 3 is Zoo Planner and
        // child 1 is Bad Game.
        Switch zooSwitch = list.getChildAt(3).findViewById(R.id.isolation_box_app_item_switcher);
        assertTrue(zooSwitch.isChecked());

        list.getChildAt(1).findViewById(R.id.isolation_box_app_item_switcher).performClick();
        // Turning a switch on only asks first; the move happens on the dialog's positive button.
        IsolationHost.showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // appList index 0 is Bad Game, so its checked state flips only once the move-in has
        // finished.
        AppHost.await("the move in", () -> ((IsolationAppBoxInfo) activity.appList.get(0)).isChecked());
        assertTrue(permissions.isolated.contains("com.example.bad"));
        assertTrue(IsolationDao.getInstance(activity).isIsolatedByPkgName("com.example.bad"));
        AppHost.await("the switch on", () -> ((Switch) list.getChildAt(1).findViewById(R.id.isolation_box_app_item_switcher)).isChecked());

        // back on the screen the list reloads on a worker; the shown list changes on the UI thread only
        IsolationHost.installApp("com.example.notes", "Notes");
        // Pausing and resuming is what makes the screen reload.
        controller.pause().resume();
        // Spins until the activity clears dataRequested, meaning the worker's load has finished.
        while (activity.dataRequested) {
            Thread.sleep(20);
        }
        // The load is done, yet appList still holds the three old apps, because the new list
        // reaches appList and the view only when the UI thread applies it.
        assertEquals(3, activity.appList.size());
        AppHost.await("the reloaded list", () -> texts(list).contains("Notes"));
    }

    @Test
    public void groupsAppsUnderTheirPinyinInitialAndLeavesOutRiskyAndSystemApps() throws Exception {
        // The security app and its provider are needed here so a virus can be reported and left
        // out of the list.
        SecurityAppStandIn security = IsolationHost.installSecurityApp();
        IsolationHost.installApp("com.example.maps", "Maps");
        // Only rows whose locale matches the default are returned, so Maps shows as "3D Maps", and
        // the zh_CN row does not rename Zoo unless that is the default locale.
        IsolationHost.LabelCache.register().labels.addAll(List.of(
                new String[]{Locale.getDefault().toString(), "com.example.maps", "3D Maps"},
                new String[]{"zh_CN", "com.example.zoo", "\u52a8\u7269\u56ed"}));
        IsolationHost.installApp("com.example.elan", "\u00c9lan");
        IsolationHost.installApp("com.example.alpha", "alpha Notes");
        // A system app, a platform-signed app and a virus-flagged app are installed so the test
        // can check that each one is left out.
        IsolationHost.installApp("com.example.phone", "Phone").flags |= ApplicationInfo.FLAG_SYSTEM;
        IsolationHost.installApp("com.example.maker", "Maker Store");
        IsolationHost.signWithPlatformKey("com.example.maker");
        IsolationHost.installApp("com.example.virus", "Virus Game");
        // Isolating with a null name still leaves Zoo listed under its package label.
        IsolationHost.isolate("com.example.zoo", null);
        security.addVirus("com.example.virus", "Virus Game", "1", "V", "", 0);

        IsolationIndexActivity index = Robolectric.buildActivity(IsolationIndexActivity.class).setup().get();
        // The add screen is opened only after the home screen shows the virus, so the scan results
        // have been loaded first.
        AppHost.await("the risky apps", () -> texts(index.getWindow().getDecorView()).contains("Virus Game"));
        index.findViewById(R.id.add_app_layout).performClick();
        // The add screen is built from the intent the home screen started, so it receives the same
        // extras the real flow passes.
        Intent started = shadowOf(index).getNextStartedActivity();
        IsolationAddAppBoxActivity activity = Robolectric.buildActivity(IsolationAddAppBoxActivity.class, started)
                .setup().get();
        AppHost.await("the list", () -> activity.adapter != null);

        List<String> groups = new ArrayList<>();
        for (Object item : activity.appList) {
            groups.add(((IsolationAppBoxInfo) item).summary + " " + ((IsolationAppBoxInfo) item).getPackageName());
        }
        // Worked grouping: "3D Maps" starts with a digit and goes under "#", "alpha Notes" goes
        // under "A", and "Élan" goes under "E". Phone (system), Maker Store (platform key) and
        // Virus Game are absent.
        assertEquals(List.of("# 3D Maps", "A alpha Notes", "B Bad Game", "E \u00c9lan", "W \u5fae\u4fe1",
                "Z Zoo Planner"), groups);

        ListView list = activity.findViewById(R.id.isolation_app_list);
        // With six app rows starting at child 1, child 6 is Zoo Planner, which is appList index 5.
        list.getChildAt(6).findViewById(R.id.isolation_box_app_item_switcher).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the move out", () -> !((IsolationAppBoxInfo) activity.appList.get(5)).isChecked());
        // The move-out must reach both the permission manager and the DAO.
        assertFalse(permissions.isolated.contains("com.example.zoo"));
        assertFalse(IsolationDao.getInstance(activity).isIsolatedByPkgName("com.example.zoo"));
    }
}
