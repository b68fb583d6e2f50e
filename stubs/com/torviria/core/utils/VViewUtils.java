/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VViewUtils: null-safe view helpers, a
 * press animation and colour state lists.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class VViewUtils {
    /** Alpha of a disabled or pressed item's colour (30 %). */
    private static final float DISABLED_ALPHA = 0.3f;
    private static final float PRESSED_SCALE = 0.9f;
    private static final long PRESS_DURATION = 200L;

    private VViewUtils() {
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static void setMarginTop(View view, int top) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = top;
            view.setLayoutParams(params);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Scales the view down while it is pressed and back up when released. */
    public static void setClickAnimByTouchListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.isEnabled()) {
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(PRESS_DURATION).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(PRESS_DURATION).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /** Colour {@code color} when enabled, at 30 % alpha when pressed or disabled. */
    public static ColorStateList generateStateListColorsByColor(int color) {
        int faded = Color.argb((int) (Color.alpha(color) * DISABLED_ALPHA), Color.red(color), Color.green(color),
                Color.blue(color));
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {}
        };
        return new ColorStateList(states, new int[]{faded, faded, color});
    }

    public static void setTextColor(View view, ColorStateList colors) {
        if (view instanceof TextView && colors != null) {
            ((TextView) view).setTextColor(colors);
        }
    }

    public static float getAlpha(View view) {
        return view == null ? 1.0f : view.getAlpha();
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static boolean isViewEnableClick(View view) {
        return view != null && view.isEnabled();
    }

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return;
        }
        drawable.mutate();
        drawable.setTintList(tint);
        if (mode != null) {
            drawable.setTintMode(mode);
        }
    }
}
