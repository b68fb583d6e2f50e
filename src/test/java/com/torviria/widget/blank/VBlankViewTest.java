/*
 * Tests showing and hiding VBlankView on a view attached to a real activity. attach has to run
 * first: it sets a main text and a null assist text, adds the view and idles the looper. After
 * show, running the looper finishes the fade, so the text ends fully opaque. A hide in the middle
 * of the fade must still leave the alpha at 1, so the next show starts from a clean state.
 */
package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The empty-list page the list screens show and hide. */
@RunWith(HostRunner.class)
public class VBlankViewTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and
     * page.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final VBlankView blank = new VBlankView(activity, null);

    private void attach() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        blank.setBlankText("No records");
        // A null assist text must leave the assist view GONE, as the first test checks.
        blank.setBlankAssistText(null);
        root.addView(blank);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hiddenUntilShownThenFadesTheTextIn() {
        attach();
        assertEquals(View.GONE, blank.getVisibility());

        blank.show();
        assertEquals(View.VISIBLE, blank.getVisibility());
        // Idling here runs the fade to its end before the alpha is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, blank.getBlankTextView().getAlpha(), 0f);
        assertEquals(View.VISIBLE, blank.getBlankTextView().getVisibility());
        assertEquals("No records", blank.getContentDescription());
        assertEquals(View.GONE, blank.getBlankAssistTextView().getVisibility());
        // The page swallows touches, so the hidden list under it gets none.
        assertTrue(blank.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void hidingDuringTheFadeLeavesTheTextReadyForTheNextShow() {
        attach();
        blank.show();
        // Hides straight after show, without idling, so the fade is still pending when the page is
        // hidden.
        blank.hide();
        assertEquals(View.GONE, blank.getVisibility());
        assertEquals(1f, blank.getBlankTextView().getAlpha(), 0f);

        blank.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals(1f, blank.getBlankTextView().getAlpha(), 0f);
    }
}
