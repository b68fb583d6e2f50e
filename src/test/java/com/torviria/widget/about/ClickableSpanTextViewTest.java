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

import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.RunnableClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The description with a link, as the isolation home shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClickableSpanTextViewTest {
    private static final String TEXT = "Keep apps you do not trust away from your data. View details";

    @Test
    public void theLinkFadesWhilePressedAndOpensOnReleaseOnlyWhenTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ClickableSpanTextView view = new ClickableSpanTextView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] clicks = {0};
        PaySafeCommonUtils.setClickableSpan(view, TEXT, "View details", new RunnableClickableSpan(() -> clicks[0]++));
        view.setSpanColor(Color.BLUE);
        shadowOf(Looper.getMainLooper()).idle();
        int link = TEXT.indexOf("View details") + 2;

        tap(view, 2, false);
        assertEquals(0, clicks[0]);
        tap(view, link, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertEquals(Color.BLUE, linkColor(view, link));
    }

    /** Taps the text at the character, checking the link's pressed colour when it is the link. */
    private static void tap(ClickableSpanTextView view, int offset, boolean link) {
        float x = view.getTotalPaddingLeft() + view.getLayout().getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + view.getLayout().getLineBaseline(view.getLayout().getLineForOffset(offset)) - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (link) {
            // Pressed, the link is drawn at 30 % of its colour's alpha.
            assertEquals(0x4C, Color.alpha(linkColor(view, offset)));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int linkColor(ClickableSpanTextView view, int offset) {
        ForegroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset, ForegroundColorSpan.class);
        assertFalse(spans.length == 0);
        return spans[spans.length - 1].getForegroundColor();
    }
}
