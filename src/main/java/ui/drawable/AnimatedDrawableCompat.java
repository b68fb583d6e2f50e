/*
 * Wraps an animated vector drawable built under a style theme and can start it so it loops by
 * restarting on each end. create picks an implementation at run time: the compat subclass when the
 * compat class loads, otherwise this platform version, or null if neither works. Subclasses
 * replace drawable creation, callback clearing and path coloring, while here clearCallback and
 * setPathColor do nothing.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;

public class AnimatedDrawableCompat {
    public Drawable drawable;

    public AnimatedDrawableCompat(Context context, int styleResId, int drawableResId) {
        this.drawable = createDrawable(context, styleResId, drawableResId);
    }

    public static AnimatedDrawableCompat create(Context context, int styleResId, int drawableResId) {
        try {
            // Any exception, from a missing compat class or from building the compat drawable,
            // leads to the platform attempt in the catch. A loaded class always has a non-empty
            // name, so the check passes whenever loading succeeds.
            if (!TextUtils.isEmpty(Class.forName("com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat").getName())) {
                return new CompatAnimatedDrawable(context, styleResId, drawableResId);
            }
        } catch (Exception e) {
            VLogUtils.e("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + e);
            try {
                if (!TextUtils.isEmpty(Class.forName("android.graphics.drawable.AnimatedVectorDrawable").getName())) {
                    return new AnimatedDrawableCompat(context, styleResId, drawableResId);
                }
            } catch (Exception e1) {
                VLogUtils.e("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + e);
            }
        }
        return null;
    }

    public void clearCallback(Drawable drawable) {
    }

    protected Drawable createDrawable(Context context, int styleResId, int drawableResId) {
        // The theme from styleResId lets theme attributes in the drawable resolve, and mutate
        // keeps this drawable's state from being shared with other users of the same resource.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(drawableResId, new ContextThemeWrapper(context, styleResId).getTheme())).mutate();
    }

    public Drawable getMutatedDrawable() {
        return (AnimatedVectorDrawable) this.drawable.mutate();
    }

    public void startAnimation(Drawable drawable) {
        VLogUtils.d("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        // Callbacks are cleared before registering, so repeated calls leave exactly one restarter
        // and the animation loops once per end, not several times.
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
            ((AnimatedVectorDrawable) drawable).clearAnimationCallbacks();
            AnimationRestarter animationRestarter = new AnimationRestarter();
            if (drawable != null) {
                ((AnimatedVectorDrawable) drawable).registerAnimationCallback(animationRestarter);
            }
        }
    }

    public void setPathColor(int color, String pathName) {
    }
}
