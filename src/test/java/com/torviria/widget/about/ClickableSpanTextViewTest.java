/*
 * Checks that a link span in ClickableSpanTextView fades while pressed and fires its runnable only
 * when the finger is released over the view. The test builds a real activity, attaches the view
 * and sets the span through PaySafeCommonUtils. It then sends touch events through touch, which
 * idles the main looper after each one, and reads the span colour back through linkColor.
 */
package com.torviria.widget.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.RunnableClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A text with a link, as the isolation home sets its description. */
@RunWith(HostRunner.class)
public class ClickableSpanTextViewTest {
    @Test
    public void theLinkFadesWhilePressedAndOpensOnlyWhenReleasedOnTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ClickableSpanTextView view = new ClickableSpanTextView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A one-element array, so that the lambda, which may only capture effectively final
        // locals, can still count the clicks.
        int[] clicks = {0};
        PaySafeCommonUtils.setClickableSpan(view, "View details", "View details", new RunnableClickableSpan(() -> clicks[0]++));
        view.setSpanColor(Color.BLUE);
        // Idling the main looper lets the view be laid out, so getHeight below returns its real
        // height.
        shadowOf(Looper.getMainLooper()).idle();

        // Half the view's height, with touch's fixed x of 5, lands on the link text at the start
        // of the line.
        float onLink = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, onLink);
        // Pressed, the link is drawn at 30 % of its colour's alpha.
        assertEquals(0x4C, Color.alpha(linkColor(view)));
        touch(view, MotionEvent.ACTION_UP, onLink);
        assertEquals(1, clicks[0]);

        touch(view, MotionEvent.ACTION_DOWN, onLink);
        // Moving to y -10 takes the finger above the view, so the release that follows must not
        // click, and the colour must return to plain blue.
        touch(view, MotionEvent.ACTION_MOVE, -10);
        touch(view, MotionEvent.ACTION_UP, -10);
        assertEquals(1, clicks[0]);
        assertEquals(Color.BLUE, linkColor(view));
    }

    private static void touch(ClickableSpanTextView view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int linkColor(ClickableSpanTextView view) {
        // Reads the colour spans that cover character 1; the assertion fails the test if there are
        // none, and the last one returned is used.
        ForegroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(1, 1, ForegroundColorSpan.class);
        assertFalse(spans.length == 0);
        return spans[spans.length - 1].getForegroundColor();
    }
}
