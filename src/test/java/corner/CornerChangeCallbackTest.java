/*
 * Checks that CornerChangeCallback applies the radius cached for a corner level to a card's
 * background. A plain GradientDrawable gets the radius directly and stays the card's background.
 * In a LayerDrawable, the radius is set on the shape layer. The radii come from CornerSizeCache
 * for the value 12 and are indexed by level.
 */
package corner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.skinmanager.corner.CornerSizeCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Card corners following the system corner level, as the isolation and anti-peep cards use it. */
@RunWith(HostRunner.class)
public class CornerChangeCallbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One radius per corner level; index 0 is also the radius expected for a level out of range.
     */
    private final int[] radii = CornerSizeCache.getCornerSizes(12);

    private FrameLayout card(Drawable background) {
        FrameLayout card = new FrameLayout(app);
        card.setBackground(background);
        return card;
    }

    @Test
    public void eachLevelSetsItsRadiusOnTheCardBackground() {
        GradientDrawable shape = new GradientDrawable();
        FrameLayout card = card(shape);
        CornerChangeCallback callback = new CornerChangeCallback(card, radii);
        callback.update(3);
        // Draining the main looper lets any work that update posted there run before the radius is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(radii[3], shape.getCornerRadius(), 0f);
        callback.update(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(radii[0], shape.getCornerRadius(), 0f);
        assertSame(shape, card.getBackground());

        // radii.length is one past the last valid level, and the expected result is the fallback
        // to radii[0].
        callback.update(radii.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(radii[0], shape.getCornerRadius(), 0f);
    }

    @Test
    public void onlyTheShapeLayersOfALayeredBackgroundAreRounded() {
        GradientDrawable shape = new GradientDrawable();
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(0), shape});
        new CornerChangeCallback(card(layers), radii).update(2);
        // The looper is not idled here, so the radius must already be set on the shape layer when
        // update returns.
        assertEquals(radii[2], shape.getCornerRadius(), 0f);
    }
}
