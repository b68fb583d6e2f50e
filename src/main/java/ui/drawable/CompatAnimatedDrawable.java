/*
 * Variant of AnimatedDrawableCompat built on the library class AnimatedVectorDrawableCompat;
 * create returns it when that class can be loaded. It builds the drawable through the compat
 * factory with a themed context and starts it with a compat callback. It can also stop it and drop
 * its callbacks, and recolor a named path's stroke.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

final class CompatAnimatedDrawable extends AnimatedDrawableCompat {
    public CompatAnimatedDrawable(Context context, int themeResId, int drawableResId) {
        super(context, themeResId, drawableResId);
    }

    @Override // ui.drawable.AnimatedDrawableCompat
    public final void clearCallback(Drawable drawable) {
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).stop();
            ((AnimatedVectorDrawableCompat) drawable).clearAnimationCallbacks();
        }
    }

    @Override // ui.drawable.AnimatedDrawableCompat
    protected final Drawable createDrawable(Context context, int themeResId, int drawableResId) {
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, themeResId), drawableResId).mutate();
    }

    @Override // ui.drawable.AnimatedDrawableCompat
    public final Drawable getMutatedDrawable() {
        return (AnimatedVectorDrawableCompat) this.drawable.mutate();
    }

    @Override // ui.drawable.AnimatedDrawableCompat
    public final void startAnimation(Drawable drawable) {
        VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        // Clearing first leaves only the newly registered callback, which overrides no events.
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
            ((AnimatedVectorDrawableCompat) drawable).clearAnimationCallbacks();
            CompatAnimationCallback compatAnimationCallback = new CompatAnimationCallback();
            if (drawable != null) {
                ((AnimatedVectorDrawableCompat) drawable).registerAnimationCallback(compatAnimationCallback);
            }
        }
    }

    @Override // ui.drawable.AnimatedDrawableCompat
    public final void setPathColor(int color, String pathName) {
        Drawable drawable = this.drawable;
        if (drawable == null || !(drawable instanceof AnimatedVectorDrawableCompat)) {
            return;
        }
        ((AnimatedVectorDrawableCompat) drawable).setAnimatorStrokeColorByPathName(pathName, color);
    }
}
