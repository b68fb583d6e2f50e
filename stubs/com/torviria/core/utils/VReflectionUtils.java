/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VReflectionUtils: calls the ROM's
 * night-mode switches of views and canvases by reflection where the platform has them.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;

public final class VReflectionUtils {
    private VReflectionUtils() {
    }

    /** Calls {@code setNightMode(int)} on the object when its class has one. */
    public static void setNightMode(Object target, int mode) {
        invokeInt(target, "setNightMode", mode);
    }

    /** Calls {@code Canvas.setNightMode(int)} when the platform has it. */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeInt(canvas, "setNightMode", mode);
    }

    private static void invokeInt(Object target, String name, int value) {
        if (target == null) {
            return;
        }
        try {
            target.getClass().getMethod(name, int.class).invoke(target, value);
        } catch (Exception e) {
            // the platform has no such switch
        }
    }
}
