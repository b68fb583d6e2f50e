/*
 * Checks how the app reacts to package broadcasts for a package that has a row in the isolation
 * table. setUp registers PermissionManagerStandIn to record the method names and extras it
 * receives, waits for the app to start, and inserts the row. Each test sends broadcasts whose data
 * is a package: URI, then polls with AppHost.await until the expected effect appears.
 */
package com.vivo.safecenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.safecenter.AppHost;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The package broadcasts the app registers for at its start keep the isolation box in step. */
@RunWith(HostRunner.class)
public class AppPackageAddedRemovedReceiverTest {
    /**
     * The secure provider's isolation table; rows() queries it by package_name.
     */
    private static final Uri ISOLATION = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/isolation_app_list_table");
    /**
     * Unique to this test instance; used both as the row's package_name and as the broadcast's
     * data.
     */
    private final String boxed = "t" + System.nanoTime() + ".boxed";
    private ContentResolver resolver;
    private PermissionManagerStandIn permissions;

    @Before
    public void setUp() {
        // Its methods and extras lists are filled in step, so an index found in one reads the
        // matching entry of the other.
        permissions = PermissionManagerStandIn.register();
        AppHost.awaitStart();
        AppHost.platform();
        resolver = AppHost.app().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("package_name", boxed);
        // is_isolationed 1 marks the package as inside the box.
        row.put("is_isolationed", 1);
        resolver.insert(ISOLATION, row);
    }

    private int rows() {
        try (Cursor cursor = resolver.query(ISOLATION, null, "package_name=?", new String[]{boxed}, null)) {
            // 1 while the record stays and 0 once it is deleted.
            return cursor.getCount();
        }
    }

    private void send(String action, boolean replacing) {
        // The package name is the scheme-specific part of the package: URI that package broadcasts
        // carry.
        Intent intent = new Intent(action, Uri.parse("package:" + boxed));
        if (replacing) {
            // EXTRA_REPLACING true is what makes a removal an update rather than an uninstall.
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        AppHost.app().sendBroadcast(intent);
    }

    @Test
    public void uninstalledAppLeavesTheBox() {
        send(Intent.ACTION_PACKAGE_REMOVED, false);
        AppHost.await("the record to go", () -> rows() == 0);
    }

    /**
     * An update keeps the record and moves the app into the box again; clearing a boxed app's data
     * has the permission manager clear it in the box too.
     */
    @Test
    public void updateKeepsTheBoxAndDataClearReachesThePermissionManager() {
        // A removal with replacing set: the record must survive and the app is moved back in.
        send(Intent.ACTION_PACKAGE_REMOVED, true);
        AppHost.await("the move in", () -> permissions.methods.contains("method_move_in_isolation_box"));
        send(Intent.ACTION_PACKAGE_DATA_CLEARED, false);
        AppHost.await("the data clear", () -> permissions.methods.contains("method_clear_app_data"));
        // The data-clear call must name the boxed package under pkgName.
        assertEquals(boxed, permissions.extras.get(permissions.methods.indexOf("method_clear_app_data")).getString("pkgName"));
        assertEquals(1, rows());
        // An update must never cause removal from the box.
        assertFalse(permissions.methods.contains("method_remove_from_isolation_box"));
    }
}
