/*
 * Builds ScreenSharePrivacyActivity with Robolectric and checks its rows, its switches and their
 * Settings.Global values. The first test opens it from a search hit and steps a paused
 * choreographer to watch the target row's background flash and then clear. It also checks that
 * switch clicks write the heads-up setting and that an outside write to the system-call setting
 * moves its switch. The second test builds the activity twice, without and with the freeform
 * feature in ro.ft.features, to check which rows show and which settings are forced to 0.
 */
package com.vivo.safecenter.screenshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(HostRunner.class)
public class ScreenSharePrivacyActivityTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Opened from a Settings search hit: the row flashes, the switches store Global settings and follow them. */
    @Test
    public void searchHitHighlightsRowAndSwitchesStoreSettings() {
        // frames only when the test moves the clock, so the row's flash can be seen midway
        ShadowChoreographer.setPaused(true);
        // The fragment args key names the row to highlight; key_status_bar points at the
        // status_bar row.
        Intent hit = new Intent("com.vivo.safecenter.screen_share")
                .putExtra(":settings:fragment_args_key", "key_status_bar");
        ScreenSharePrivacyActivity activity = Robolectric.buildActivity(ScreenSharePrivacyActivity.class, hit).setup().get();
        View row = activity.findViewById(R.id.status_bar);
        // Highest alpha of the row's ColorDrawable over 40 steps of 100 ms, 4 s of clock in all;
        // any value above zero shows the flash ran, although it fades away.
        int brightest = 0;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (row.getBackground() instanceof ColorDrawable) {
                brightest = Math.max(brightest, Color.alpha(((ColorDrawable) row.getBackground()).getColor()));
            }
            // Only the named row flashes; the notify row has no background at any step.
            assertNull(activity.findViewById(R.id.notify).getBackground());
        }
        assertTrue(brightest > 0);
        // By the end of the 4 s the background is removed, not just made transparent.
        assertNull(row.getBackground());

        CompoundButton notify = activity.findViewById(R.id.screen_sharing_notification_btn);
        CompoundButton call = activity.findViewById(R.id.screen_sharing_system_call_btn);
        // Both switches start on when nothing is stored.
        assertTrue(notify.isChecked() && call.isChecked());
        notify.performClick();
        // A default of 1 makes an unwritten setting fail, so only a stored 0 passes; the default
        // of 0 on the next check likewise proves that 1 was written.
        assertEquals(0, Settings.Global.getInt(resolver, "screen_sharing_heads_up_switch", 1));
        notify.performClick();
        assertEquals(1, Settings.Global.getInt(resolver, "screen_sharing_heads_up_switch", 0));

        // the floating panel changes the same setting
        Settings.Global.putInt(resolver, "screen_sharing_system_call_switch", 0);
        // Running the main looper lets the activity react to the setting change before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.isChecked());
    }

    /** Small-window and side-bar rows exist only with free-form window support; without it both are forced off. */
    @Test
    public void smartRowsFollowFreeformSupport() {
        Settings.Global.putInt(resolver, "screen_sharing_small_window_more_switch", 1);
        Settings.Global.putInt(resolver, "screen_sharing_side_bar_switch", 1);
        ScreenSharePrivacyActivity plain = Robolectric.buildActivity(ScreenSharePrivacyActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.small_window).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.side_bar).getVisibility());
        // Defaults of 1 again, so only a stored 0 passes: without freeform support the activity
        // overwrote both 1s.
        assertEquals(0, Settings.Global.getInt(resolver, "screen_sharing_small_window_more_switch", 1));
        assertEquals(0, Settings.Global.getInt(resolver, "screen_sharing_side_bar_switch", 1));

        // Adds the freeform feature, so only the second activity sees it.
        ShadowSystemProperties.override("ro.ft.features", "vivo.software.freeform");
        // Set to 1 again because the first activity forced it to 0; the small-window setting is
        // left at 0.
        Settings.Global.putInt(resolver, "screen_sharing_side_bar_switch", 1);
        ScreenSharePrivacyActivity smart = Robolectric.buildActivity(ScreenSharePrivacyActivity.class).setup().get();
        assertEquals(View.VISIBLE, smart.findViewById(R.id.side_bar).getVisibility());
        CompoundButton sideBar = smart.findViewById(R.id.screen_sharing_side_bar_btn);
        CompoundButton smallWindow = smart.findViewById(R.id.screen_sharing_small_window_btn);
        assertTrue(sideBar.isChecked());
        // Off because the 0 forced by the first activity was never reset.
        assertFalse(smallWindow.isChecked());
        smallWindow.performClick();
        assertEquals(1, Settings.Global.getInt(resolver, "screen_sharing_small_window_more_switch", 0));
    }
}
