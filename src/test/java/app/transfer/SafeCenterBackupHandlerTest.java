package app.transfer;

import static com.vivo.safecenter.isolation.IsolationHost.isolated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.isolation.dao.IsolationDao;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cloud backup of the isolated apps, as the backup service runs the handler the start registers. */
@RunWith(HostRunner.class)
public class SafeCenterBackupHandlerTest {
    private static final int MODULE = 123301;
    private final Application app = RuntimeEnvironment.getApplication();
    private IsolationDao dao;

    /**
     * An empty box, and a permission manager that moves every app asked for, so only the app's own
     * check keeps apps that are not installed out; the phone offers the box once a test says so.
     */
    @Before
    public void setUp() {
        IsolationHost.setUp().movesUninstalledApps = true;
        dao = IsolationDao.getInstance(app);
    }

    @Test
    public void restoresTheIsolatedAppsThatAreInstalled() throws Exception {
        AppHost.isolationBox();
        IsolationHost.installApp("com.example.kept", "Kept");
        IsolationHost.installApp("com.example.gone", "Gone");
        // A name this long makes the backup span several of the service's 4 KB reads and writes.
        String longName = "Kept " + "k".repeat(6000);
        dao.batchSetIsolated(new ArrayList<>(Arrays.asList(isolated("com.example.kept", longName, 2000),
                isolated("com.example.gone", "Gone", 1000))), true);

        // a backup that stopped after its first read leaves the next one whole
        IBackupRestoreHandler handler = BBKCloudBackupSDK.getInstance().getDataHandler();
        handler.onInitBackup(MODULE, code -> { });
        handler.onBackup(MODULE, new byte[4096]);
        BBKCloudBackupSDK.Backup backup = BBKCloudBackupSDK.getInstance().backup(MODULE);
        assertEquals(2, backup.summary.getDataCount());
        dao.deleteByPkgName("com.example.kept");
        dao.deleteByPkgName("com.example.gone");
        shadowOf(app.getPackageManager()).removePackage("com.example.gone");

        assertTrue(BBKCloudBackupSDK.getInstance().restore(MODULE, backup));
        List<IsolationEntity> rows = dao.queryAllIsolationDetails();
        assertEquals(1, rows.size());
        assertEquals("com.example.kept", rows.get(0).packageName);
        assertEquals(longName, rows.get(0).appName);
        assertEquals(2000, rows.get(0).moveInTime);
    }

    @Test
    public void declinesWithoutTheBoxAndRefusesBackupsOfNewerVersions() throws Exception {
        assertNull(BBKCloudBackupSDK.getInstance().backup(MODULE));

        AppHost.isolationBox();
        IsolationHost.installApp("com.example.kept", "Kept");
        DataSummaryInfo newer = new DataSummaryInfo.Builder().setModuleId(MODULE)
                .setDataCompatInfo(new DataCompatInfo.Builder().setMinRsvVerWhenRestore(1001).build()).build();
        byte[] data = "{\"cloud_backup\":[{\"packageName\":\"com.example.kept\",\"isIsolationed\":1}]}".getBytes();
        assertFalse(BBKCloudBackupSDK.getInstance().restore(MODULE, new BBKCloudBackupSDK.Backup(newer, data)));
        assertFalse(dao.isIsolatedByPkgName("com.example.kept"));
    }
}
