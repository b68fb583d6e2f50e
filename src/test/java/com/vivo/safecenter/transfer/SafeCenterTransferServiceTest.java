/*
 * Tests phone-clone transfer through the service's local binder. backup turns the isolation box
 * rows and the screen-sharing switches into bytes, and restore writes them back. The first test
 * backs up, wipes both, restores, and compares every carried field. The second restores a
 * hand-built JSON payload naming one installed and one missing app, and checks that both lists
 * keep only the installed one.
 */
package com.vivo.safecenter.transfer;

import static com.vivo.safecenter.isolation.IsolationHost.isolated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import app.isolation.dao.IsolationDao;

import com.vivo.safecenter.HostRunner;
import dao.AppForbiddenDao;

import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Phone clone: the old phone's isolation box and screen-share switches arrive on the new phone. */
@RunWith(HostRunner.class)
public class SafeCenterTransferServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The isolation DAO both tests seed and read; it is fetched after the isolation box is set up.
     */
    private IsolationDao dao;

    /**
     * A phone with the isolation box, which starts empty, and a permission manager that moves every
     * app asked for, so only the app's own check keeps apps that are not installed out.
     */
    @Before
    public void setUp() {
        IsolationHost.setUp().movesUninstalledApps = true;
        AppHost.isolationBox();
        dao = IsolationDao.getInstance(app);
    }

    /**
     * Creates the service, binds it and unwraps the local binder, so backup and restore are called
     * directly in this process.
     */
    private EasyTransferService service() {
        return ((EasyTransferService.LocalBinder) Robolectric.buildService(SafeCenterTransferService.class)
                .create().get().onBind(new Intent())).getService();
    }

    @Test
    public void backupThenRestoreCarriesTheIsolatedAppsAndSwitches() {
        IsolationHost.installApp("com.example.boxed", "Boxed");
        IsolationEntity boxed = isolated("com.example.boxed", "Boxed", 3000);
        // A non-default migrationTips value lets the restore be shown to carry this field and not
        // just reset it.
        boxed.migrationTips = 1;
        dao.batchSetIsolated(new ArrayList<>(Collections.singletonList(boxed)), true);
        Settings.Global.putInt(app.getContentResolver(), "screen_sharing_side_bar_switch", 1);
        EasyTransferService service = service();

        byte[] sent = service.backup();
        // After the backup the row and both switches are cleared, so any value read later can only
        // have come from restore.
        dao.deleteByPkgName("com.example.boxed");
        Settings.Global.putInt(app.getContentResolver(), "screen_sharing_side_bar_switch", 0);
        // The heads-up switch was never written before the backup, yet restore is expected to
        // leave it at 1 as well.
        Settings.Global.putInt(app.getContentResolver(), "screen_sharing_heads_up_switch", 0);

        assertTrue(service.restore(sent));
        List<IsolationEntity> rows = dao.queryAllIsolationDetails();
        assertEquals(1, rows.size());
        assertEquals("Boxed", rows.get(0).appName);
        assertEquals(3000, rows.get(0).moveInTime);
        assertEquals(1, rows.get(0).migrationTips);
        // The -1 defaults make the assertion fail if restore wrote no value at all.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "screen_sharing_side_bar_switch", -1));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "screen_sharing_heads_up_switch", -1));
    }

    @Test
    public void restoreTakesOnlyAppsInstalledHere() {
        IsolationHost.installApp("com.example.here", "Here");
        // Both lists name the same two packages, and only com.example.here is installed.
        String sent = "{\"app_forbidden_controlled_list\":[{\"package_name\":\"com.example.here\"},"
                + "{\"package_name\":\"com.example.away\"}],\"app_isolation_list\":["
                + entry("com.example.here") + "," + entry("com.example.away") + "]}";

        assertTrue(service().restore(sent.getBytes()));
        // The forbidden-control list goes through the same installed-app filter as the isolation
        // list.
        List<String> controlled = AppForbiddenDao.getInstance(app).queryAllForbiddenPackages();
        assertTrue(controlled.contains("com.example.here"));
        assertFalse(controlled.contains("com.example.away"));
        List<IsolationEntity> rows = dao.queryAllIsolationDetails();
        assertEquals(1, rows.size());
        assertEquals("com.example.here", rows.get(0).packageName);
    }

    /**
     * Builds one isolation-list entry in which only the package name varies, so the restored rows
     * can differ only by package.
     */
    private static String entry(String packageName) {
        return "{\"package_name\":\"" + packageName + "\",\"app_name\":\"A\",\"move_in_time\":1,"
                + "\"has_show_toast_time\":0,\"is_show_dialog\":0,\"is_isolationed\":1,\"migration_tips\":0}";
    }
}
