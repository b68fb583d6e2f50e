/*
 * Starts and stops a held drawable when it is an AnimatedVectorDrawable; for any other drawable,
 * or null, both calls do nothing. The field is public, so subclasses can replace it.
 */
package ui.widget;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public class DrawableAnimator {
	public Drawable drawable;

	public DrawableAnimator(Drawable drawable) {
		this.drawable = drawable;
	}

	public void start2() {
		if (drawable instanceof AnimatedVectorDrawable) {
			((AnimatedVectorDrawable) drawable).start();
		}
	}

	public void stop2() {
		if (drawable instanceof AnimatedVectorDrawable) {
			((AnimatedVectorDrawable) drawable).stop();
		}
	}
}
