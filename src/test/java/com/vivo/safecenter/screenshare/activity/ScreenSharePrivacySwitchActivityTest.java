/*
 * Opens ScreenSharePrivacySwitchActivity, which finishes at once and leaves a PrivacySwitchPanel
 * attached as an overlay window; panels() finds it through the shadow window manager. The
 * qualifiers give an 800x1600 px screen (400x800 dp at xhdpi, 2 px per dp), and the centring and
 * clamping figures are worked out from it. drag and touch turn screen positions into panel
 * coordinates, reading the layout params again at every event so the panel can move under the
 * finger. The activity keeps the panel in a static field, which is cleared after each test.
 */
package com.vivo.safecenter.screenshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The floating panel the screen-sharing system UI opens through ScreenSharePrivacySwitchActivity. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class ScreenSharePrivacySwitchActivityTest {
    /**
     * The application whose window manager, resources and settings every check reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetPanel() {
        // the panel outlives its activity in a static field; each test has a fresh application
        ReflectionHelpers.setStaticField(ScreenSharePrivacySwitchActivity.class, "panel", null);
    }

    @Test
    public void panelFloatsOverScreenAndSwitchesStoreSettings() {
        // The activity finishes right after setup, and the panel stays behind as a window of its
        // own.
        assertTrue(open().isFinishing());
        PrivacySwitchPanel panel = panels().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // centred on the 800x1600 screen
        assertEquals((800 - params.width) / 2, params.x);
        // For a panel 400 px tall, y is (1600 - 400) / 2 = 600; x is centred the same way across
        // the 800 px width.
        assertEquals((1600 - params.height) / 2, params.y);

        ContentResolver resolver = app.getContentResolver();
        ((CompoundButton) panel.findViewById(R.id.incoming_call_switch)).performClick();
        // The click turns the incoming-call switch off, which stores 0.
        assertEquals(0, Settings.Global.getInt(resolver, "screen_sharing_system_call_switch", 1));
        Settings.Global.putInt(resolver, "screen_sharing_heads_up_switch", 0);
        // Running the main looper lets the panel follow the outside change.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CompoundButton) panel.findViewById(R.id.heads_up_switch)).isChecked());

        // opened again while showing: still one panel
        open();
        // Opening again reuses the panel already showing instead of adding a second window.
        assertEquals(1, panels().size());

        panel.findViewById(R.id.close_privacy_panel).performClick();
        // 300 ms of clock lets the close finish before the panel is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(panel.isAttachedToWindow());
        assertEquals(0, panels().size());
    }

    /** Only the handle strip drags; the panel settles inside the screen and keeps its place across rotation. */
    @Test
    public void dragAndRotationKeepPanelOnScreen() {
        open();
        PrivacySwitchPanel panel = panels().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        // The centred start position, which the drag results are measured from.
        int x = params.x;
        int y = params.y;

        // A touch at y=20 falls on the handle strip, so the panel moves by the full (30, 300).
        drag(panel, 100, 20, 30, 300);
        assertEquals(x + 30, params.x);
        assertEquals(y + 300, params.y);
        // a drag that starts on the switch row moves nothing
        drag(panel, 100, 150, -30, -200);
        // Unchanged after the drag that started at y=150.
        assertEquals(x + 30, params.x);
        assertEquals(y + 300, params.y);

        // dragged off the bottom, it settles above the navigation bar
        drag(panel, 100, 20, 0, 2000);
        // Clamped so the bottom edge sits at 1600 minus the navigation bar height, read from the
        // framework dimen.
        assertEquals(1600 - systemDimen("navigation_bar_height") - params.height, params.y);

        // turned to landscape (1600x800): same relative place, pulled back inside the screen
        int centreX = params.x + params.width / 2;
        // "+land" swaps the screen to 1600x800.
        RuntimeEnvironment.setQualifiers("+land");
        // The new configuration is handed straight to the panel.
        panel.dispatchConfigurationChanged(app.getResources().getConfiguration());
        // Example: a centre at 400 of 800 becomes 400 * 1600 / 800 = 800, so x is 800 - width / 2,
        // the same fraction of the screen width.
        assertEquals(centreX * 1600 / 800 - params.width / 2, params.x);
        // The panel sat at the bottom, so after rotation its bottom edge meets the 800 px height;
        // no navigation bar margin is expected here.
        assertEquals(800 - params.height, params.y);
    }

    /**
     * The pkg extra names the calling app; running the looper lets the panel attach before the
     * caller looks for it.
     */
    private ScreenSharePrivacySwitchActivity open() {
        ScreenSharePrivacySwitchActivity activity = Robolectric.buildActivity(ScreenSharePrivacySwitchActivity.class,
                new Intent().putExtra("pkg", "com.tencent.wemeet.app")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every PrivacySwitchPanel among the views the window manager holds; the list is empty once
     * the panel is closed.
     */
    private List<PrivacySwitchPanel> panels() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<PrivacySwitchPanel> panels = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof PrivacySwitchPanel) {
                panels.add((PrivacySwitchPanel) view);
            }
        }
        return panels;
    }

    /**
     * A framework dimension looked up by name, in pixels for the current density.
     */
    private int systemDimen(String name) {
        Resources res = app.getResources();
        return res.getDimensionPixelSize(res.getIdentifier(name, "dimen", "android"));
    }

    /**
     * A finger put down at (x, y) inside the panel, moved slowly by (dx, dy), held still, and lifted;
     * the window is moved under it as the window manager would.
     */
    private static void drag(View panel, float x, float y, float dx, float dy) {
        // The start point in screen coordinates: the window position plus the offset inside the
        // panel.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        float rawX = params.x + x;
        float rawY = params.y + y;
        long down = SystemClock.uptimeMillis();
        touch(panel, down, down, MotionEvent.ACTION_DOWN, rawX, rawY);
        // 20 moves, 50 ms apart. f rises by 0.1 per step up to 1 at i=10 and then stays there, so
        // the finger reaches (dx, dy) at 500 ms and rests 500 ms before lifting at 1050 ms; for
        // example, i=4 gives f=0.4.
        for (int i = 1; i <= 20; i++) {
            float f = Math.min(i, 10) / 10f;
            touch(panel, down, down + i * 50, MotionEvent.ACTION_MOVE, rawX + dx * f, rawY + dy * f);
        }
        touch(panel, down, down + 1050, MotionEvent.ACTION_UP, rawX + dx, rawY + dy);
        // One second of clock for any settling movement after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View panel, long down, long time, int action, float rawX, float rawY) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        // Built at screen coordinates, then shifted by the window position so the view receives
        // coordinates local to the panel.
        MotionEvent event = MotionEvent.obtain(down, time, action, rawX, rawY, 0);
        event.offsetLocation(-params.x, -params.y);
        panel.dispatchTouchEvent(event);
        // Returns the event to the pool; nothing uses it after dispatch.
        event.recycle();
    }
}
