/*
 * Shows a TipsPopupWindow below a centred button in a running activity and checks its text. It
 * also checks that the close image fades the tip out only after the main looper runs, that the tip
 * can be shown again, and that removing the anchor from its parent closes it.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The tip bubble that the anti-peep disclaimer opens next to its info icon. */
@RunWith(HostRunner.class)
public class TipsPopupWindowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Button anchor = new Button(activity);

    /**
     * Lays out the anchor and idles the looper before showing, so the anchor is attached and
     * measured when the popup places itself; the second idle lets the show finish.
     */
    private TipsPopupWindow show() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100, Gravity.CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        TipsPopupWindow tip = new TipsPopupWindow(activity, -1);
        tip.showText("Only you can see this");
        tip.setGravity(Gravity.BOTTOM);
        tip.showRelativeTo(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        return tip;
    }

    @Test
    public void theCloseButtonFadesTheTipOut() {
        TipsPopupWindow tip = show();
        assertTrue(tip.isShowing());
        assertEquals("Only you can see this",
                ((TextView) tip.getContentView().findViewById(com.torviria.widget.tipspopupwindow.R.id.tips_text)).getText().toString());

        tip.getContentView().findViewById(com.torviria.widget.tipspopupwindow.R.id.tips_img).performClick();
        // The click only starts the fade; the tip keeps showing until the looper runs.
        assertTrue(tip.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        tip.showRelativeTo(anchor);
        assertTrue(tip.isShowing());
    }

    @Test
    public void theTipClosesWhenItsAnchorLeaves() {
        TipsPopupWindow tip = show();
        ((FrameLayout) anchor.getParent()).removeView(anchor);
        // No idle is needed: detaching the anchor closes the tip at once.
        assertFalse(tip.isShowing());
    }
}
