/*
 * Tests IsolationUtils through three entry points: the app's secure content provider, the
 * package-change broadcast receiver and the permission info lists. IsolationHost.setUp returns the
 * permissions object whose isolated set, granted map and called() record show what the code asked
 * of the permission manager. Provider calls are made under a chosen binder uid, because the
 * answers depend on who calls. AppHost.isolationBox, the manager's flag and a system feature
 * together decide whether the box counts as supported.
 */
package app.isolation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.receiver.AppPackageAddedRemovedReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Support checks, package broadcasts and permission states of the isolation box. */
@RunWith(HostRunner.class)
public class IsolationUtilsTest {
    /**
     * Authority of the app's secure provider, which answers the method names used with call().
     */
    private static final Uri SECURE_PROVIDER = Uri.parse("content://com.vivo.safecenter.provider.secureprovider");
    private Application app;
    private PermissionManagerStandIn permissions;
    private IsolationDao dao;

    @Before
    public void setUp() {
        permissions = IsolationHost.setUp();
        app = RuntimeEnvironment.getApplication();
        dao = IsolationDao.getInstance(app);
    }

    /**
     * Installs the package under its own name as label and isolates it, with no second value
     * given.
     */
    private void isolated(String packageName) {
        IsolationHost.installApp(packageName, packageName);
        IsolationHost.isolate(packageName, null);
    }

    /**
     * Sends a ContentResolver.call with no string argument; the result is the provider's Bundle,
     * or null when it refuses the caller.
     */
    private Bundle call(String method, Bundle extras) {
        return app.getContentResolver().call(SECURE_PROVIDER, method, null, extras);
    }

    @Test
    public void settingsLearnsWhetherTheBoxIsSupportedAndWhoIsIn() {
        // Uid 1000 is the platform's system uid, and its package is set to "android" so the
        // provider accepts the calls.
        ShadowBinder.setCallingUid(1000);
        shadowOf(app.getPackageManager()).setPackagesForUid(1000, "android");
        isolated("com.example.kept");
        Bundle query = new Bundle();
        query.putString("safecenter_is_isolationed_pkgname", "com.example.kept");

        // Before AppHost.isolationBox, support is false and even an isolated package reports as
        // not isolated.
        assertFalse(call("isIsolationSupport", null).getBoolean("vivo.settings.support"));
        assertFalse(call("method_is_isolationed_app", query).getBoolean("app_isolationed_status"));
        AppHost.isolationBox();
        assertTrue(call("isIsolationSupport", null).getBoolean("vivo.settings.support"));
        assertTrue(call("method_is_isolationed_app", query).getBoolean("app_isolationed_status"));
        // The same package queried as a clone reports as not isolated.
        query.putBoolean("app_is_clone", true);
        assertFalse(call("method_is_isolationed_app", query).getBoolean("app_isolationed_status"));
        assertEquals(List.of("com.example.kept"), call("method_get_isolationed_app_list", null)
                .getStringArrayList("app_isolationed_app_list"));

        // Installing the permission manager package with this flag at 0 turns support off,
        // although the box was enabled above.
        Bundle off = new Bundle();
        off.putInt("vivo.support.isolation.box.function.permission", 0);
        AppHost.installSystem(PermissionManagerStandIn.PACKAGE, off);
        assertFalse(call("isIsolationSupport", null).getBoolean("vivo.settings.support"));
        // With the box enabled again but the system feature switched off, isIsolationSupported
        // still answers false, so both the manager's flag and the system feature are needed.
        AppHost.isolationBox();
        shadowOf(app.getPackageManager()).setSystemFeature("com.vivo.software.support.permission.isolationappbox", false);
        assertFalse(IsolationUtils.isIsolationSupported(app));

        // An ordinary app uid is refused: the provider returns null instead of a Bundle.
        ShadowBinder.setCallingUid(10123);
        IsolationHost.installApp("com.example.other", "Other");
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.other");
        assertNull(call("method_get_isolationed_app_list", null));
    }

    /**
     * Builds a "package:" URI for the name and sets the replacing and data-removed extras that the
     * receiver reads.
     */
    private void send(String action, String packageName, boolean replacing, boolean dataRemoved) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing).putExtra(Intent.EXTRA_DATA_REMOVED, dataRemoved));
    }

    @Test
    public void packageBroadcastsKeepTheRecordsInStep() throws Exception {
        // Broadcasts sent before the receiver is registered would be lost, so the test waits for
        // registration first.
        AppHost.await("the package receiver", () -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof AppPackageAddedRemovedReceiver));
        for (String name : new String[]{"gone", "kept", "updated", "cleared"}) {
            isolated("com.example." + name);
        }
        // The risky row goes straight into the table and is never isolated in permissions; by the
        // end it has been dropped too.
        IsolationEntity risky = new IsolationEntity();
        risky.packageName = "com.example.risky";
        dao.insert(risky);
        // Taking updated out of the isolated set lets the test see the replacing removal isolate
        // it again.
        permissions.isolated.remove("com.example.updated");

        // Expected effects: an add records the package name. A plain removal drops the row and
        // un-isolates the package. A replacing removal keeps the row and re-isolates it. A data
        // clear asks the manager to clear the package's data and keeps the row.
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.new", false, false);
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone", false, true);
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.kept", false, false);
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.updated", true, false);
        send(Intent.ACTION_PACKAGE_DATA_CLEARED, "com.example.cleared", false, false);
        send(Intent.ACTION_PACKAGE_DATA_CLEARED, "com.iqoo.secure", false, false);

        // The receiver works asynchronously, so the test waits until all three effects are visible
        // before asserting.
        AppHost.await("the records in step", () -> permissions.called("method_clear_app_data", "com.example.cleared")
                && permissions.isolated.contains("com.example.updated") && dao.queryAll().size() == 2);
        assertEquals("com.example.new", IsolationUtils.addedPackageName);
        // Only the replaced package and the cleared package keep rows, in this order.
        assertEquals(List.of("com.example.updated", "com.example.cleared"), dao.queryAllPackageNames());
        assertFalse(permissions.isolated.contains("com.example.kept"));
    }

    /**
     * Each entry reads as id/level/state. Ids 4 and 22 are granted, so they show state 1. Level-0
     * permissions come first, then level-1, in a fixed order independent of the granted set.
     */
    @Test
    public void permissionStatesFollowTheManagersAnswerInOrder() {
        IsolationHost.installApp("com.example.app", "App");
        permissions.granted.put("com.example.app", new HashSet<>(List.of(4, 22)));

        List<String> full = new ArrayList<>();
        for (Object info : IsolationUtils.getPermissionInfos(app, "com.example.app", false, true)) {
            IsolationAppPermissionInfo permission = (IsolationAppPermissionInfo) info;
            full.add(permission.getPermissionId() + "/" + permission.getPermissionLevel() + "/" + permission.getState());
        }
        assertEquals(List.of("4/0/1", "8/0/0", "10/0/0", "26/0/0", "12/1/0", "10015/1/0", "39/1/0", "22/1/1",
                "10016/1/0"), full);
        // Turning the last flag off shortens the same list to six entries.
        assertEquals(6, IsolationUtils.getPermissionInfos(app, "com.example.app", false, false).size());
    }
}
