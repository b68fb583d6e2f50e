/*
 * Base for corner updaters: it holds the view and radius table, and update forwards a level
 * together with that view to the subclass's applyCorner.
 */
package corner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public abstract class CornerLevelListener {
    protected View view;
    protected Drawable background;
    protected int[] radii;

    public CornerLevelListener(ViewGroup view, int[] radii) {
        this.view = view;
        this.radii = radii;
    }

    public final void update(int level){
        applyCorner(level, view);
    }

    protected abstract void applyCorner(int level, View view);
}
