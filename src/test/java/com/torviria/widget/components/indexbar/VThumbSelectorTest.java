/*
 * Tests which letter VThumbSelector reports as a finger touches and slides along it. show builds
 * the bar at a given height and fills it with PinyinHelper's alphabet. It records each
 * SlideListener callback as text in calls, so a single list comparison checks both the order of
 * the callbacks and their letters. rowY turns a row position into a y coordinate, and touch sends
 * one event at x 10.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.utils.PinyinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The A-Z index bar of the app list: which letter a touch selects. */
@RunWith(HostRunner.class)
public class VThumbSelectorTest {
    /**
     * Start and move entries name the letter at the reported position; the end entry has no
     * position.
     */
    private final List<String> calls = new ArrayList<>();
    private VThumbSelector thumb;

    private void show(int height, boolean autoSwitch) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        thumb = new VThumbSelector(activity, null);
        thumb.setAlphabet(PinyinHelper.ALPHABET);
        thumb.setEnableAutoSwitchMode(autoSwitch);
        thumb.setSlideListener(new VThumbSelector.SlideListener() {
            @Override
            public void onSlideStart(int position) {
                calls.add("start " + PinyinHelper.ALPHABET.get(position));
            }

            @Override
            public void onSlideMove(int position) {
                calls.add("move " + PinyinHelper.ALPHABET.get(position));
            }

            @Override
            public void onSlideEnd() {
                calls.add("end");
            }
        });
        // The width is fixed at 80, so only the height differs between the two tests: 2000 in one,
        // 400 with auto switch in the other.
        root.addView(thumb, new FrameLayout.LayoutParams(80, height));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean touch(int action, float y) {
        return thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** The middle of a row, in fractions of a row: the rows are centred in the bar. */
    private float rowY(float row) {
        // The rows are centred, so the gap above them is half the unused height; for example, a
        // bar 2000 high that draws 1600 starts its rows at 200.
        float top = (thumb.getHeight() - thumb.getDrawHeight()) / 2;
        return top + row * thumb.getDrawHeight() / thumb.getAlphabet().size();
    }

    @Test
    public void slidingSelectsTheLetterUnderTheFinger() {
        show(2000, false);
        // A touch 5 px above the first row falls outside the letters. The bar does not consume it,
        // and no callback is recorded.
        assertFalse(touch(MotionEvent.ACTION_DOWN, rowY(0) - 5));
        assertTrue(touch(MotionEvent.ACTION_DOWN, rowY(13.5f)));
        // A move that stays in the same row, from 13.5 to 13.9, adds no entry. Only crossing into
        // another row, here at 15.5, adds a move, as the expected list shows.
        touch(MotionEvent.ACTION_MOVE, rowY(13.9f));
        touch(MotionEvent.ACTION_MOVE, rowY(15.5f));
        touch(MotionEvent.ACTION_UP, rowY(15.5f));
        assertEquals(List.of("start M", "move O", "end"), calls);
    }

    @Test
    public void aShortBarFoldsLettersIntoRowsAndSplitsARowAmongThem() {
        show(400, true);
        List<VIndexBarContent> rows = thumb.getAlphabet();
        int group = 0;
        // Skips the rows that have no children, to find the first row that folds several letters,
        // which is drawn as ".".
        while (rows.get(group).getChildren().isEmpty()) {
            group++;
        }
        List<VIndexBarContent> letters = rows.get(group).getChildren();
        assertTrue(rows.size() < PinyinHelper.ALPHABET.size());
        assertEquals(".", rows.get(group).getText());

        // A folded row splits its height evenly among its letters. Half a slice below the row's
        // top picks the first letter, and half a slice above its bottom picks the last. With 4
        // letters, for example, the offsets are 0.125 and 0.875 of a row.
        touch(MotionEvent.ACTION_DOWN, rowY(group + 0.5f / letters.size()));
        touch(MotionEvent.ACTION_MOVE, rowY(group + 1 - 0.5f / letters.size()));
        assertEquals(List.of("start " + letters.get(0).getText(),
                "move " + letters.get(letters.size() - 1).getText()), calls);
    }
}
