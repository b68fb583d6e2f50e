/*
 * Builds each of the three screens whose class names Settings uses as keys through create, start
 * and resume, and checks that none finishes itself during setup.
 */
package com.vivo.safecenter.Settings;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The screens whose names Settings uses as keys start from the manifest. */
@RunWith(HostRunner.class)
public class SettingsKeyScreensTest {
    @Test
    public void eachKeyedScreenStarts() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(dnsdetect.class, paysafe.class, wlandetect.class)) {
            assertFalse(screen.getName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
