/*
 * Drives ReboundOverScroller frame by frame on Robolectric's clock, advancing it 16 ms before each
 * computeScrollOffset and recording every y until the scroller reports finished. A spring-back
 * must move only downward to rest. A fling must move only upward and stop at its upper bound when
 * it has one.
 */
package overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The scroller behind the drag layouts: spring back after a drag, fling after a swipe. */
@RunWith(HostRunner.class)
public class ReboundOverScrollerTest {
    private final ReboundOverScroller scroller = new ReboundOverScroller(RuntimeEnvironment.getApplication());

    /** The y of each 16 ms frame until the scroller stops (at most 10 s). */
    private List<Integer> frames() {
        List<Integer> ys = new ArrayList<>();
        // 600 frames of 16 ms cap the run at 9.6 s, so a scroller that never settles fails the
        // assert below instead of looping forever.
        for (int i = 0; i < 600 && !scroller.isFinished(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            scroller.computeScrollOffset();
            ys.add(scroller.getCurrY());
        }
        assertTrue(scroller.isFinished());
        return ys;
    }

    private static void assertSteady(List<Integer> ys, int direction) {
        for (int i = 1; i < ys.size(); i++) {
            // A direction of -1 allows only steps that stay put or go down, and 1 only steps that
            // stay put or go up; equal neighbours pass either way.
            assertTrue(ys.toString(), (ys.get(i) - ys.get(i - 1)) * direction >= 0);
        }
    }

    @Test
    public void aDraggedLayoutSpringsBackToRest() {
        scroller.startSpringbackY(300, 0);
        List<Integer> ys = frames();
        assertSteady(ys, -1);
        // From 300 to rest at 0; needing more than 10 frames shows that it glides there instead of
        // jumping.
        assertTrue(ys.size() > 10);
        assertEquals(0, scroller.getCurrY());
    }

    @Test
    public void aFlingCoastsAndStopsAtTheEdgeOrNotAtAllWhenSlow() {
        scroller.fling(0, 3000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        List<Integer> ys = frames();
        assertSteady(ys, 1);
        // With unbounded limits, a velocity of 3000 carries it past 500.
        assertTrue(scroller.getCurrY() > 500);

        scroller.fling(0, 3000, 0, 0, 0, 200);
        frames();
        // Bounded to 0..200, the same velocity stops exactly at 200.
        assertEquals(200, scroller.getCurrY());

        scroller.fling(0, 700, 0, 0, 0, 200);
        frames();
        // At velocity 700 it ends at 0, so a slow fling makes no net move.
        assertEquals(0, scroller.getCurrY());
    }
}
