/*
 * Checks which settings-search keys the screen-share privacy page provides. The keys depend on
 * whether the registered cast service reports meeting_cast and whether ro.ft.features names the
 * freeform feature. The test also checks that every indexed entry's intent resolves to an activity
 * named by that entry's className.
 */
package app.screenshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.screenshare.activity.ScreenSharePrivacyActivity;
import com.vivo.safecenter.search.search.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.device.helper.DeviceUtils;
import searchindex.SearchIndexRawData;

@RunWith(HostRunner.class)
public class ScreenShareUtilTest {
    /** Stand-in for the system cast service: answers which cast features the phone offers. */
    public static class CastService {
        /**
         * Package-private and mutable so the test can turn support on after the service is
         * registered.
         */
        boolean meetingCast;

        public boolean isFeatureSupport(String feature) {
            // Only meeting_cast can ever be reported as supported, and only while the flag is set.
            return meetingCast && "meeting_cast".equals(feature);
        }
    }

    /** Settings search indexes the page only where meeting cast is offered; each hit opens the page. */
    @Test
    public void searchIndexFollowsMeetingCastSupport() {
        Application app = RuntimeEnvironment.getApplication();
        Indexable.SearchIndexProvider provider = DeviceUtils.getSearchIndexProvider(ScreenSharePrivacyActivity.class);
        // With no cast service registered, nothing is indexed.
        assertEquals(Collections.emptyList(), keys(provider, app));

        CastService cast = new CastService();
        shadowOf(app).setSystemService("vivo_cast_service", cast);
        // A registered service that lacks meeting_cast still gives no keys.
        assertEquals(Collections.emptyList(), keys(provider, app));

        cast.meetingCast = true;
        assertEquals(Arrays.asList("key_notify", "key_system_call", "key_status_bar"), keys(provider, app));
        // With vivo.software.freeform in ro.ft.features, the small window and side bar keys follow
        // the three base keys.
        ShadowSystemProperties.override("ro.ft.features", "vivo.software.freeform");
        assertEquals(Arrays.asList("key_notify", "key_system_call", "key_status_bar", "key_small_window", "key_side_bar"),
                keys(provider, app));

        for (SearchIndexRawData entry : provider.getRawDataToIndex(app, true)) {
            // The entry's action, limited to its target package, must resolve to an activity whose
            // name equals the entry's className.
            ResolveInfo page = app.getPackageManager().resolveActivity(
                    new Intent(entry.intentAction).setPackage(entry.intentTargetPackage), 0);
            assertEquals(entry.className, page.activityInfo.name);
        }
    }

    /**
     * Collects entry keys in provider order, passing true to getRawDataToIndex as the test does.
     */
    private static List<String> keys(Indexable.SearchIndexProvider provider, Application app) {
        List<String> keys = new ArrayList<>();
        for (SearchIndexRawData entry : provider.getRawDataToIndex(app, true)) {
            keys.add(entry.key);
        }
        return keys;
    }
}
