/*
 * Base for an effect drawn by a ClickSelectorDrawable owner: it holds the start time, and a
 * finished flag the owner's draw uses to prune it.
 */
package click.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ClickEffect {
    protected ClickSelectorDrawable owner;
    protected long startTime;
    protected boolean finished;

    public ClickEffect(ClickSelectorDrawable owner) {
        this.owner=owner;
    }

    public void draw(Canvas canvas, Paint p) {
        throw null;
    }

    public void reset() {
        throw null;
    }
}
