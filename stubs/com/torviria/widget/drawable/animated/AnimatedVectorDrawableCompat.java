/*
 * Stand-in for the vendor UI library's com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat:
 * wraps the platform AnimatedVectorDrawable, reports its start and end through Animatable2Compat
 * callbacks and can recolour the stroke of a named path (through the platform's hidden
 * VectorDrawable members, by reflection).
 */
package com.torviria.widget.drawable.animated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnimatedVectorDrawableCompat extends Drawable implements Animatable2Compat, Drawable.Callback {
    private final AnimatedVectorDrawable drawable;
    private final Map<AnimationCallback, Animatable2.AnimationCallback> callbacks = new HashMap<>();

    private AnimatedVectorDrawableCompat(AnimatedVectorDrawable drawable) {
        this.drawable = drawable;
        drawable.setCallback(this);
    }

    /** The animated vector drawable {@code resId} under the context's theme; null when it is none. */
    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        Drawable loaded = context.getDrawable(resId);
        if (!(loaded instanceof AnimatedVectorDrawable)) {
            VLogUtils.e("AnimatedVectorDrawableCompat", "not an animated vector: " + resId);
            return null;
        }
        return new AnimatedVectorDrawableCompat((AnimatedVectorDrawable) loaded);
    }

    @Override
    public Drawable mutate() {
        drawable.mutate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        drawable.start();
    }

    @Override
    public void stop() {
        drawable.stop();
    }

    @Override
    public boolean isRunning() {
        return drawable.isRunning();
    }

    @Override
    public void registerAnimationCallback(final AnimationCallback callback) {
        if (callback == null || callbacks.containsKey(callback)) {
            return;
        }
        Animatable2.AnimationCallback platform = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable d) {
                callback.onAnimationStart(AnimatedVectorDrawableCompat.this);
            }

            @Override
            public void onAnimationEnd(Drawable d) {
                callback.onAnimationEnd(AnimatedVectorDrawableCompat.this);
            }
        };
        callbacks.put(callback, platform);
        drawable.registerAnimationCallback(platform);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        Animatable2.AnimationCallback platform = callbacks.remove(callback);
        return platform != null && drawable.unregisterAnimationCallback(platform);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
        drawable.clearAnimationCallbacks();
    }

    /** Sets the stroke colour of the vector path named {@code pathName}. */
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
        try {
            Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(drawable);
            Field vectorField = state.getClass().getDeclaredField("mVectorDrawable");
            vectorField.setAccessible(true);
            VectorDrawable vector = (VectorDrawable) vectorField.get(state);
            Method getTarget = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            getTarget.setAccessible(true);
            Object path = getTarget.invoke(vector, pathName);
            if (path != null) {
                Method setStroke = path.getClass().getDeclaredMethod("setStrokeColor", int.class);
                setStroke.setAccessible(true);
                setStroke.invoke(path, color);
                invalidateSelf();
            }
        } catch (Exception e) {
            VLogUtils.e("AnimatedVectorDrawableCompat", "setAnimatorStrokeColorByPathName: " + e);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
