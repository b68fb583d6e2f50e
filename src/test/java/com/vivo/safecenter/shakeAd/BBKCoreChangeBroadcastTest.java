package com.vivo.safecenter.shakeAd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.vivo.framework.proxcali.VivoProxCaliManager;
import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.UnifiedConfigStandIn;
import com.vivo.safecenter.utils.SafeCenterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

/** The unified-config update broadcast reloads the shake-ad config. */
@RunWith(HostRunner.class)
public class BBKCoreChangeBroadcastTest {
    /**
     * The file holding the app's cached copy of the shake-ad config; update waits on its contents.
     */
    private File cache;

    @Before
    public void setUp() {
        UnifiedConfigStandIn.register();
        cache = new File(AppHost.app().getFilesDir(), "shake_ad_acc_config.json");
    }

    private void update(String config) {
        UnifiedConfigStandIn.CONFIGS.put("safecenter_shake_ad", config);
        AppHost.app().sendBroadcast(new Intent("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter")
                .putExtra("identifiers", new String[]{"safecenter_other", "safecenter_shake_ad"}));
        // Waiting on the cached text rather than on the send makes each update finish before the
        // next update or assertion runs.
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
        // This wait puts the version-3 value of 1300 in place, so the check below can tell the
        // version-0 config, with 1400, apart.
        AppHost.await("the framework's filter duration", () -> VivoProxCaliManager.getInstance().getAccFilterDuration() == 1300);
        update(config(0, 1400));
        // Once update has returned, the version-0 text is already cached, so a duration still at
        // 1300 shows it was never handed to the framework.
        assertEquals(1300, VivoProxCaliManager.getInstance().getAccFilterDuration());
    }
}
