/*
 * Saves three scene rows through WifiSceneDao, two of them under one key, and checks that the
 * second save replaces the first. It checks that location queries return only matching rows, and
 * that deleteBefore removes rows by last scan time.
 */
package com.vivo.safecenter.torrilix.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The learned home/work networks kept in wifi_info.db. */
@RunWith(HostRunner.class)
public class WifiSceneDaoTest {
    private static WifiSceneInfo scene(String key, SceneLocation location, long lastScan) {
        WifiSceneInfo info = new WifiSceneInfo();
        info.setKey(key);
        info.setSceneLocation(location);
        info.setLastScanTime(lastScan);
        return info;
    }

    @Test
    public void saveOverwritesByKeyFiltersByLocationAndDeletesOldRows() {
        WifiSceneDao dao = new WifiSceneDao(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        dao.save(scene("home-ap", SceneLocation.Unknown, now - 100));
        // This has the same key as the row before, so it replaces that row: loadAll counts 2
        // rather than 3, and no row is left at Unknown.
        dao.save(scene("home-ap", SceneLocation.Home, now));
        dao.save(scene("office-ap", SceneLocation.Company, now - 200));

        assertEquals(2, dao.loadAll().size());
        assertEquals(SceneLocation.Home, dao.findByKey("home-ap").getSceneLocation());
        assertEquals("office-ap", dao.loadByLocation(SceneLocation.Company).get(0).getKey());
        assertEquals(0, dao.loadByLocation(SceneLocation.Unknown).size());

        // With the cutoff at now, office-ap at now - 200 is removed but home-ap at exactly now
        // stays, so the returned count is 1.
        assertEquals(1, dao.deleteBefore(now));
        assertNull(dao.findByKey("office-ap"));
        assertEquals(1, dao.loadAll().size());
    }
}
