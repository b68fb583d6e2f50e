/*
 * Sets a view's night mode by calling setNightMode(int) reflectively on a view class chosen once
 * at class load from the SDK level; calls do nothing when that class is absent or the view is
 * null.
 */
package ui.compat;

import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Reflector;

/**
 * Sets a view's night mode through reflection where the platform provides {@code setNightMode}.
 */
public final class NightModeCompat {
    private static final Reflector viewReflector;
    private static final boolean supported;

    static {
        Reflector stockSdkViewReflector = new Reflector("android.view.View");
        Reflector oemSdkViewReflector = new Reflector("android.view.VivoBaseView");
        // Below Q the OEM base view class is targeted; from Q on, the stock View class.
        viewReflector = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? oemSdkViewReflector : stockSdkViewReflector;
        // Computed once, so if the class lookup fails every later call is skipped.
        supported = viewReflector.findClass() != null;
    }


    public static final int NIGHT_MODE_OFF = 0;

    /** The night bits of Configuration.uiMode (UI_MODE_NIGHT_MASK). */
    public static final int NIGHT_MODE_MASK = 0x30;

    /**
     * Disables night mode for the given view.
     */
    public static void disableNightMode(View view) {
        applyNightMode(NIGHT_MODE_OFF, view);
    }

    public static void forceNightMode(Button button) {
        applyNightMode(12, button);
    }

    private static void applyNightMode(int nightMode, View view) {
        if (view == null || !supported) {
            return;
        }

        Class<?>[] paramTypes = { int.class };
        // The int is autoboxed to Integer to fit the Object argument array.
        Object[] arguments = { nightMode };
        viewReflector.invoke(view, "setNightMode", paramTypes, arguments);
    }
}
