/*
 * Tests IsolationDao, the isolation table in the app's own provider, together with the permissions
 * object that IsolationHost.setUp returns. The first test follows migration tips from 0 to 1 to 2
 * for apps carried over from a migration list. The second shows that rows change only for
 * installed apps and that the permission manager's isolated set changes with them. names()
 * flattens each row to "package:isIsolationed:migrationTips" so whole tables compare as lists.
 */
package app.isolation.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PermissionManagerStandIn;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The isolation table in the app's own provider, written in step with the permission manager. */
@RunWith(HostRunner.class)
public class IsolationDaoTest {
    private PermissionManagerStandIn permissions;
    private IsolationDao dao;

    @Before
    public void setUp() {
        permissions = IsolationHost.setUp();
        dao = IsolationDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a row whose app name is the package name; the DAO may replace it with the installed
     * label.
     */
    private static IsolationEntity entity(String packageName, int isolated, long moveInTime) {
        IsolationEntity entity = new IsolationEntity();
        entity.packageName = packageName;
        entity.appName = packageName;
        entity.isIsolationed = isolated;
        entity.moveInTime = moveInTime;
        return entity;
    }

    private List<String> names(List<IsolationEntity> entities) {
        List<String> out = new ArrayList<>();
        for (IsolationEntity entity : entities) {
            out.add(entity.packageName + ":" + entity.isIsolationed + ":" + entity.migrationTips);
        }
        return out;
    }

    /**
     * Kept is already isolated, seen has a row with 0, fresh has no row, and gone is not
     * installed.
     */
    @Test
    public void migratedAppsGetATipThatIsClearedOnce() {
        IsolationHost.installApp("com.example.kept", "Kept");
        IsolationHost.installApp("com.example.seen", "Seen");
        IsolationHost.installApp("com.example.fresh", "Fresh Start");
        dao.insert(entity("com.example.kept", 1, 1));
        dao.insert(entity("com.example.seen", 0, 1));
        ArrayList<String> migrated = new ArrayList<>(List.of("com.example.kept", "com.example.seen",
                "com.example.fresh", "com.example.gone"));

        // The result holds uninstalled-but-listed apps that are not yet isolated, with tip 1 and
        // the installed label; kept is skipped as already isolated and gone as not installed.
        ArrayList<IsolationEntity> toIsolate = dao.queryUnIsolatedVirus2(migrated);
        assertEquals(List.of("com.example.seen:0:1", "com.example.fresh:0:1"), names(toIsolate));
        assertEquals("Fresh Start", toIsolate.get(1).appName);
        // The return value is the number of rows isolated, 2 here. Both packages also join the
        // permission manager's isolated set.
        assertEquals(2, dao.batchSetIsolated(toIsolate, true));
        assertEquals(List.of("com.example.kept:1:0", "com.example.seen:1:1", "com.example.fresh:1:1"), names(dao.queryAll()));
        assertTrue(permissions.isolated.containsAll(List.of("com.example.seen", "com.example.fresh")));

        // Marks one row's tip as seen (2); kept, which was never migrated, keeps tip 0.
        dao.singleUpdateMigrationTip2(dao.queryIsolationByPkgName("com.example.seen"));
        assertEquals(List.of("com.example.kept:1:0", "com.example.seen:1:2", "com.example.fresh:1:1"), names(dao.queryAll()));
        // Moves every remaining tip-1 row to 2 and leaves tip-0 rows alone.
        dao.batchUpdateMigrationTips();
        assertEquals(List.of("com.example.kept:1:0", "com.example.seen:1:2", "com.example.fresh:1:2"), names(dao.queryAll()));
    }

    @Test
    public void rowsAreWrittenOnlyWhenThePermissionManagerMovedTheApp() {
        IsolationHost.installApp("com.example.old", "Old");
        IsolationHost.installApp("com.example.new", "New");
        IsolationHost.installApp("com.example.risky", "Risky");

        // An uninstalled package gets no row, and a null batch returns -1.
        dao.updateOrInsert(entity("com.example.gone", 1, 5), true);
        assertNull(dao.queryIsolationByPkgName("com.example.gone"));
        assertEquals(-1, dao.batchSetIsolated(null, true));

        dao.updateOrInsert(entity("com.example.old", 1, 10), true);
        dao.updateOrInsert(entity("com.example.new", 1, 20), true);
        dao.insert(entity("com.example.risky", 0, 30));
        // Only isolated rows are listed, newest moveInTime first: 20 before 10. Risky, with 0, is
        // left out.
        assertEquals(List.of("com.example.new:1:0", "com.example.old:1:0"), names(dao.queryAllIsolationDetails()));

        // Writing 0 removes the app from the isolated set and marks its row as not isolated.
        dao.updateOrInsert(entity("com.example.old", 0, 10), true);
        assertFalse(permissions.isolated.contains("com.example.old"));
        assertFalse(dao.isIsolatedByPkgName("com.example.old"));
        // Deletes every row that is not isolated, here old and risky, leaving new.
        dao.deleteVirusRecords();
        assertEquals(List.of("com.example.new:1:0"), names(dao.queryAll()));
        assertEquals(List.of("com.example.new"), dao.queryAllIsolatedPackageNames());
    }
}
