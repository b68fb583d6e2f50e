/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VSvgColorUtils: loads (animated) vector
 * drawables under a style and recolours their named paths. Paths and animator targets are reached
 * through the platform's hidden VectorDrawable/AnimatedVectorDrawable members, by reflection.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VSvgColorUtils {
    private static final String TAG = "VSvgColorUtils";

    private VSvgColorUtils() {
    }

    private static Drawable load(Context context, int style, int resId) {
        Context themed = style != 0 ? new ContextThemeWrapper(context, style) : context;
        Drawable drawable = themed.getDrawable(resId);
        return drawable == null ? null : drawable.mutate();
    }

    public static VectorDrawable getVectorDrawableByStyle(Context context, int style, int resId) {
        Drawable drawable = load(context, style, resId);
        return drawable instanceof VectorDrawable ? (VectorDrawable) drawable : null;
    }

    public static AnimatedVectorDrawable getAnimVectorDrawableByStyle(Context context, int style, int resId) {
        Drawable drawable = load(context, style, resId);
        return drawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) drawable : null;
    }

    /** A separate copy of {@code drawable} drawn at {@code alpha} (0-255). */
    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    /** Sets the fill colour of each path of a vector drawable named in {@code fillColors}. */
    public static void getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> fillColors) {
        if (!(drawable instanceof VectorDrawable) || fillColors == null) {
            return;
        }
        try {
            Method getTarget = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            getTarget.setAccessible(true);
            for (Map.Entry<String, Integer> entry : fillColors.entrySet()) {
                Object path = getTarget.invoke(drawable, entry.getKey());
                if (path != null) {
                    Method setFill = path.getClass().getDeclaredMethod("setFillColor", int.class);
                    setFill.setAccessible(true);
                    setFill.invoke(path, entry.getValue());
                }
            }
            drawable.invalidateSelf();
        } catch (Exception e) {
            VLogUtils.e(TAG, "getVectorDrawableAfterFillColor: " + e);
        }
    }

    /** Sets the fill colour of the named paths of an animated vector drawable's vector. */
    public static void getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, HashMap<String, Integer> fillColors) {
        Object state = animatedState(drawable);
        if (state == null) {
            return;
        }
        try {
            Field vector = state.getClass().getDeclaredField("mVectorDrawable");
            vector.setAccessible(true);
            getVectorDrawableAfterFillColor((Drawable) vector.get(state), fillColors);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getAnimVectorDrawableAfterFillColorByPathName: " + e);
        }
    }

    /**
     * Sets the from/to colours of the "fillColor" animations that target the named paths of an
     * animated vector drawable.
     */
    @SuppressWarnings("unchecked")
    public static void getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable,
            HashMap<String, Pair<Integer, Integer>> fillColors) {
        Object state = animatedState(drawable);
        if (state == null || fillColors == null) {
            return;
        }
        try {
            Field animatorsField = state.getClass().getDeclaredField("mAnimators");
            Field namesField = state.getClass().getDeclaredField("mTargetNameMap");
            animatorsField.setAccessible(true);
            namesField.setAccessible(true);
            ArrayList<Animator> animators = (ArrayList<Animator>) animatorsField.get(state);
            Map<Animator, String> names = (Map<Animator, String>) namesField.get(state);
            if (animators == null || names == null) {
                return;
            }
            for (Animator animator : animators) {
                Pair<Integer, Integer> colors = fillColors.get(names.get(animator));
                if (colors != null) {
                    setFillColorValues(animator, colors);
                }
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getAnimVectorDrawableAfterFillColorByTargetName: " + e);
        }
    }

    private static void setFillColorValues(Animator animator, Pair<Integer, Integer> colors) {
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                setFillColorValues(child, colors);
            }
        } else if (animator instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            PropertyValuesHolder[] values = objectAnimator.getValues();
            if (values == null) {
                return;
            }
            for (PropertyValuesHolder holder : values) {
                if ("fillColor".equals(holder.getPropertyName())) {
                    holder.setIntValues(colors.first, colors.second);
                }
            }
        }
    }

    private static Object animatedState(Drawable drawable) {
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            return null;
        }
        try {
            Field field = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            field.setAccessible(true);
            return field.get(drawable);
        } catch (Exception e) {
            VLogUtils.e(TAG, "animatedState: " + e);
            return null;
        }
    }
}
