/*
 * Smoothly scrolls a RecyclerView toward a target position by planning runs of distance along the
 * direction to it. Each seek step subtracts what was just scrolled from the tracked remaining
 * distance. Once both axes reach zero, a new 10000-pixel run along the normalised direction is
 * planned, or the scroller jumps to the target if no direction is known.
 */
package scroll;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.sybenix.SybeNixLog;

public class PositionSmoothScroller extends RecyclerView.SmoothScroller {
    protected final LinearInterpolator linearInterpolator;
    private final float millisPerPixel;
    protected int scrollDx;
    protected int scrollDy;

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        throw null;
    }

    protected void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        throw new AbstractMethodError();
    }

    public PositionSmoothScroller(Context context) {
        new DecelerateInterpolator();
        this.linearInterpolator = new LinearInterpolator();
        this.scrollDx = 0;
        this.scrollDy = 0;
        // The overridable speed method runs during construction, before any subclass field
        // initialisers.
        this.millisPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    protected final int calculateTimeForScrolling(int dx) {
        SybeNixLog.verbose("v3.b", "calculateTimeForScrolling : " + Math.ceil((double) (Math.abs(dx) * this.millisPerPixel)));
        // Example: dx of -3 at 0.5 ms per pixel gives 1.5, rounded up to 2 ms.
        return (int) Math.ceil(Math.abs(dx) * this.millisPerPixel);
    }

    @Override
    protected final void onStart() {
        this.scrollDy = 0;
        this.scrollDx = 0;
    }

    @Override
    protected final void onStop() {
    }

    @Override
    protected final void onSeekTargetStep(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // With no children attached, the scroll is stopped and the action is left untouched.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        // Remaining distance drops to zero once it would change sign
        int previousDx = this.scrollDx;
        int remainingDx = previousDx - dx;
        // For example, 300 remaining and 120 scrolled leaves 180; 100 remaining and 120 scrolled
        // gives -20, so 0; a zero stays zero.
        this.scrollDx = previousDx * remainingDx <= 0 ? 0 : remainingDx;
        int previousDy = this.scrollDy;
        int remainingDy = previousDy - dy;
        if (previousDy * remainingDy <= 0) {
            remainingDy = 0;
        }

        this.scrollDy = remainingDy;

        if (this.scrollDx == 0 && this.scrollDy == 0) {
            PointF scrollVector = computeScrollVectorForPosition(getTargetPosition());
            if (scrollVector != null && (scrollVector.x != 0f || scrollVector.y != 0f)) {
                float magnitude = scrollVector.x * scrollVector.x + scrollVector.y * scrollVector.y;
                magnitude = ((float) Math.sqrt(((double) magnitude)));
                // Normalising keeps each run 10000 pixels long in any direction: vector (3,4)
                // becomes (0.6,0.8), giving 6000 and 8000.
                scrollVector.x /= magnitude;
                scrollVector.y /= magnitude;
                this.scrollDx = ((int) (scrollVector.x * 10000f));
                this.scrollDy = ((int) (scrollVector.y * 10000f));
                int time = this.calculateTimeForScrolling(10000);
                // Distance and time are both scaled by 1.2, keeping the speed, while scrollDx and
                // scrollDy track the unscaled run.
                action.update(((int) (((float) this.scrollDx) * 1.2f)), ((int) (((float) this.scrollDy) * 1.2f)), ((int) (((float) time) * 1.2f)), this.linearInterpolator);
                return;
            }

            else {
                action.jumpTo(this.getTargetPosition());
                stop();
                return;
            }
        }
    }

}
