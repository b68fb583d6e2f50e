/*
 * Checks that the two switches on the screen write system settings and also follow them. A click
 * writes 0 or 1 to that switch's own key and leaves the other key alone. A value written straight
 * into the settings reaches the switch once the main looper has run.
 */
package com.vivo.safecenter.securityshareimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class SecurityShareImageActivityTest {
    @Test
    public void switchesStoreSystemSettingsAndFollowThem() {
        SecurityShareImageActivity activity = Robolectric.buildActivity(SecurityShareImageActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        CompoundButton location = activity.findViewById(R.id.m_screen_notification_switch);
        CompoundButton photo = activity.findViewById(R.id.m_screen_system_call_switch);
        // both are on until the user turns them off
        assertTrue(location.isChecked() && photo.isChecked());

        location.performClick();
        // Reading with a default of 1 means a 0 can only come from the click writing it. The photo
        // key still reads 1, so one switch writes only its own key.
        assertEquals(0, Settings.System.getInt(resolver, "com_vivo_secure_location", 1));
        assertEquals(1, Settings.System.getInt(resolver, "com_vivo_secure_photo_paramters", 1));
        location.performClick();
        // This time the default is 0, so the 1 must have been written by the second click.
        assertEquals(1, Settings.System.getInt(resolver, "com_vivo_secure_location", 0));

        // a change made elsewhere (e.g. from the share sheet) shows on the page
        Settings.System.putInt(resolver, "com_vivo_secure_photo_paramters", 0);
        // Idling the main looper lets the settings change reach the page before the switch is
        // checked; without it the assertion could still see the old checked state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.isChecked());
    }
}
