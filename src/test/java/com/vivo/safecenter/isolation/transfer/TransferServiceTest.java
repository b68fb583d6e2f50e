package com.vivo.safecenter.isolation.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import app.isolation.dao.IsolationDao;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The data-migration app binds the service and hands over the apps it had isolated. */
@RunWith(HostRunner.class)
public class TransferServiceTest {
    /**
     * writeInterfaceToken on the sending side and enforceInterface on the receiving side must use
     * these exact descriptors, or the receiving side rejects the transaction.
     */
    private static final String SERVICE = "com.vivo.safecenter.isolation.transfer.ITransferInterface";
    private static final String LISTENER = "com.vivo.safecenter.isolation.transfer.ITransferListener";
    private PermissionManagerStandIn permissions;
    private IBinder service;
    /** The migration app's listener: "migrated:<count>" or "empty". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        permissions = IsolationHost.setUp();
        Intent bind = new Intent(SERVICE).setPackage("com.vivo.safecenter");
        // The class comes from the service the manifest declares for the bind intent. asSubclass
        // fails at once if that class does not extend TransferService.
        String declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0).serviceInfo.name;
        service = Robolectric.buildService(Class.forName(declared).asSubclass(TransferService.class), bind)
                .create().get().onBind(bind);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE);
        data.writeStrongBinder(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                in.enforceInterface(LISTENER);
                heard.add(code == 1 ? "migrated:" + in.readInt() : "empty");
                out.writeNoException();
                return true;
            }
        });
        // Code 2 registers the listener. readException rethrows any exception the service wrote
        // into the reply.
        service.transact(2, data, reply, 0);
        reply.readException();
    }

    private void migrate(String json) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE);
        data.writeString(json);
        // transact returns false for a code the service does not handle, so this also checks that
        // code 1 is known.
        assertTrue(service.transact(1, data, reply, 0));
        reply.readException();
    }

    @Test
    public void isolatesTheMigratedAppsAndLeavesATip() throws Exception {
        IsolationHost.installApp("com.example.kept", "Kept Notes");
        IsolationHost.installApp("com.example.seen", "Seen Game");
        IsolationEntity seen = new IsolationEntity();
        seen.packageName = "com.example.seen";
        seen.appName = "Seen Game";
        IsolationDao dao = IsolationDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert(seen);

        // Three names. kept is installed with no row, seen is installed and already has a row,
        // gone is not installed. The listener hears 2, so only the installed packages count,
        // whether or not they had a row.
        migrate("{\"packageNames\":\"com.example.kept/com.example.seen/com.example.gone\",\"containApk\":false}");

        assertEquals(List.of("migrated:2"), heard);
        assertTrue(permissions.isolated.containsAll(List.of("com.example.kept", "com.example.seen")));
        for (String name : List.of("com.example.kept", "com.example.seen")) {
            IsolationEntity row = dao.queryIsolationByPkgName(name);
            assertEquals(name, 1, row.isIsolationed);
            assertEquals(name, 1, row.migrationTips);
        }
        // A migration of apps leaves MIGRATION_TIPS at 1; the apk-only migration in the next test
        // leaves 2.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("isolation_box",
                Context.MODE_PRIVATE).getInt("MIGRATION_TIPS", 0));
    }

    @Test
    public void apkOnlyAndNothingNewAreToldApartAndUnregisteringStopsTheCalls() throws Exception {
        IsolationHost.installApp("com.example.kept", "Kept Notes");
        // kept is already isolated before any migration in this test arrives.
        IsolationHost.isolate("com.example.kept", null);

        migrate("{\"packageNames\":\"\",\"containApk\":true}");
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("isolation_box",
                Context.MODE_PRIVATE).getInt("MIGRATION_TIPS", 0));
        migrate("{\"packageNames\":\"com.example.kept\",\"containApk\":false}");
        migrate("not json");
        // Across the three transactions the listener hears exactly one migrated:1 and one empty,
        // in that order. A body that is not JSON still returns through readException without
        // throwing.
        assertEquals(List.of("migrated:1", "empty"), heard);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(SERVICE);
        data.writeStrongBinder(null);
        // Code 3 with a null binder unregisters the listener, so the next migration adds nothing
        // to heard; the reply parcel is never read.
        service.transact(3, data, Parcel.obtain(), 0);
        migrate("{\"packageNames\":\"\",\"containApk\":true}");
        assertEquals(2, heard.size());
    }
}
