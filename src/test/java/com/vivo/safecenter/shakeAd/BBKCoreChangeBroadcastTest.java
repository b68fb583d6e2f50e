package com.vivo.safecenter.shakeAd;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.vivo.framework.proxcali.VivoProxCaliManager;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.utils.SafeCenterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** The unified-config update broadcast reloads the shake-ad config. */
@RunWith(HostRunner.class)
public class BBKCoreChangeBroadcastTest {
    /**
     * Stand-in for the unified-config provider: answers the app's module, type, version and
     * identifier with the config file it holds.
     */
    public static class UnifiedConfigStandIn extends ContentProvider {
        static volatile String config;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"id", "identifier", "fileversion", "filecontent"});
            if (Arrays.asList("SafeCenter", "1", "1.0", "safecenter_shake_ad").equals(Arrays.asList(selectionArgs))) {
                cursor.addRow(new Object[]{1, selectionArgs[3], "2", config.getBytes()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File cache;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(UnifiedConfigStandIn.class, "com.vivo.daemonservice.unifiedconfigprovider");
        cache = new File(AppHost.app().getFilesDir(), "shake_ad_acc_config.json");
    }

    private void update(String config) {
        UnifiedConfigStandIn.config = config;
        AppHost.app().sendBroadcast(new Intent("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter")
                .putExtra("identifiers", new String[]{"safecenter_other", "safecenter_shake_ad"}));
        AppHost.await("the cached config", () -> cache.exists() && config.equals(SafeCenterUtils.readFile(cache)));
    }

    private static String config(int version, int duration) {
        return "{\"version\":" + version + ",\"value\":0.5,\"duration\":" + duration
                + ",\"whitePkg\":[\"com.example.game\"],\"blackPkgList\":[{\"blackPkg\":\"com.example.ad\",\"blackValue\":\"0.8\"}]}";
    }

    @Test
    public void shakeAdUpdateCachesTheConfigAndHandsItToTheFramework() {
        update(config(3, 1200));
        AppHost.await("the framework's filter duration", () -> VivoProxCaliManager.getInstance().getAccFilterDuration() == 1200);
    }

    /** A config of version 0 is cached but not handed on. */
    @Test
    public void configWithoutVersionIsNotApplied() {
        update(config(3, 1300));
        AppHost.await("the framework's filter duration", () -> VivoProxCaliManager.getInstance().getAccFilterDuration() == 1300);
        update(config(0, 1400));
        assertEquals(1300, VivoProxCaliManager.getInstance().getAccFilterDuration());
    }
}
