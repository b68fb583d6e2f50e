/*
 * Exercises AppForbiddenDao on the device that BgStartDevice sets up, with Chat installed before
 * each test. The first test writes background-start records on both sides of a cutoff at midnight
 * seven days ago, prunes them, and reads them back grouped per package. The second test switches
 * an app's control state on, off and on again, and works the notify flag and membership of the
 * background app list.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.appforbidden.BgStartDevice;
import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import model2.Report;

/** The record, list and control tables behind the background-start screens and receivers. */
@RunWith(HostRunner.class)
public class AppForbiddenDaoTest {
    /**
     * Obtained through getInstance with the application that BgStartDevice.setUp returns.
     */
    private AppForbiddenDao dao;

    @Before
    public void setUp() throws Exception {
        Application app = BgStartDevice.setUp();
        dao = AppForbiddenDao.getInstance(app);
        BgStartDevice.install("com.example.chat", "Chat");
    }

    @Test
    public void recordsGroupPerAppNewestFirstAndKeepOnlyTheLastSevenDays() throws Exception {
        // The cutoff is midnight seven days ago, with its milliseconds left as they are. The
        // records one minute before it and one minute after it sit well clear of that, so one is
        // pruned and the other kept.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, -7);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long cutoff = midnight.getTimeInMillis();
        long now = System.currentTimeMillis();
        BgStartDevice.record("com.example.chat", cutoff - 60000);
        BgStartDevice.record("com.example.chat", cutoff + 60000);
        BgStartDevice.record("com.example.chat", now - 2000);
        BgStartDevice.record("com.example.game", now - 1000);
        // Chat's records are written out of time order, so the dao has to sort them; game's single
        // record is newer than all of Chat's.
        BgStartDevice.record("com.example.chat", now - 3000);

        dao.deleteLongDataBackgroundRecords();
        ArrayList<Report> apps = dao.queryAllBackgroundRecords();
        assertEquals(2, apps.size());
        // Game comes first because its newest record, now - 1000, is newer than Chat's newest, now
        // - 2000; getDetail gives the package name.
        assertEquals("com.example.game", apps.get(0).getDetail());
        // getType is each app's count of kept records: 1 for game, and 3 for Chat once its record
        // before the cutoff is deleted; getName gives the label installed for Chat.
        assertEquals(1, apps.get(0).getType());
        assertEquals("Chat", apps.get(1).getName());
        assertEquals(3, apps.get(1).getType());
        ArrayList<String> times = dao.queryBackgroundRecordTimesByApp("com.example.chat");
        ArrayList<String> expected = new ArrayList<>();
        // Times come back as strings, newest first, without the pruned cutoff - 60000.
        Collections.addAll(expected, String.valueOf(now - 2000), String.valueOf(now - 3000), String.valueOf(cutoff + 60000));
        assertEquals(expected, times);
    }

    @Test
    public void controlAndNotifyRowsAreUpsertedPerApp() {
        AppForbiddenControlInfoEntity control = new AppForbiddenControlInfoEntity();
        control.packageName = "com.example.chat";
        control.controlState = 1;
        dao.updateOrInsertForbiddenControlApp(control);
        control.controlState = 0;
        dao.updateOrInsertForbiddenControlApp(control);
        // After state 0 is written, the lookup for Chat returns null and the forbidden list is
        // empty; writing state 1 again brings Chat back.
        assertNull(dao.queryForbiddenControlByPkgName("com.example.chat"));
        assertTrue(dao.queryAllForbiddenPackages().isEmpty());
        control.controlState = 1;
        dao.updateOrInsertForbiddenControlApp(control);
        assertEquals(Collections.singletonList("com.example.chat"), dao.queryAllForbiddenPackages());

        dao.updateOrInsertBackgroundApp("com.example.chat");
        // A new background-app row starts with notify 1.
        assertEquals(1, dao.queryBackgroundAppListByPkgName("com.example.chat").notify);
        dao.rejectNotifyBackgroundApp("com.example.chat");
        dao.updateOrInsertBackgroundApp("com.example.chat");
        // Upserting after rejectNotify leaves notify at 0, so updateOrInsert does not reset the
        // flag of an existing row.
        assertEquals(0, dao.queryBackgroundAppListByPkgName("com.example.chat").notify);
        assertTrue(dao.isInBackgroundAppList("com.example.chat"));
        dao.deleteBackgroundAppList("com.example.chat");
        // deleteBackgroundAppList removes the row that isInBackgroundAppList looks for.
        assertFalse(dao.isInBackgroundAppList("com.example.chat"));
    }
}
