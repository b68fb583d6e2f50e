/*
 * Loads a platform dynamic icon class and two of its methods through reflection, caching them in
 * static fields, then uses them to produce the current icon bitmap for a fixed calendar activity.
 * init must succeed before getCalendarDynamicIcon invokes the cached methods, and any missing
 * piece or invocation failure yields null.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public final class DynamicIconUtils {
    private static final String TAG = "DynamicIconUtils";

    private static Class<?> dynamicIconClass;
    private static Method createIconMethod, getIconMethod;
    private static final ComponentName calendarComponent =
            new ComponentName("com.evmerel.calendar", "com.evmerel.calendar.MainActivity");

    /**
     * Each lookup runs only while its field is still null, so a failed step leaves later fields
     * unset and the next call retries from that step.
     */
    private static boolean init(){
        if(dynamicIconClass == null) {
            try {
                dynamicIconClass = Class.forName("com.vivo.content.DynamicIcon");
            } catch (ClassNotFoundException e) {
                VLog.i(TAG, "init1: " + e.getMessage());
                return false;
            }
        }
        if(createIconMethod == null) {
            try {
                createIconMethod = dynamicIconClass.getMethod("creatDynamicIcon", ComponentName.class, Context.class);
            } catch (NoSuchMethodException e) {
                VLog.i(TAG, "init2: " + e.getMessage());
                return false;
            }
        }
        if(getIconMethod == null) {
            try {
                getIconMethod = dynamicIconClass.getMethod("getIcon", Context.class);
            } catch (NoSuchMethodException e) {
                VLog.i(TAG, "init3: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    public static Bitmap getCalendarDynamicIcon(Context context) {
        if(!init()) return null;
        try {
            // A null receiver means creatDynamicIcon is called as a static method, and its result
            // is the instance on which getIcon is then invoked.
            Object dynamicIconInstance = createIconMethod.invoke(null, calendarComponent, context);
            return (Bitmap) getIconMethod.invoke(dynamicIconInstance, context);
        } catch (IllegalAccessException e) {
            VLog.i(TAG, "getCalendarDynamicIcon: " + e.getMessage());
        } catch (InvocationTargetException e) {
            VLog.i(TAG, "getCalendarDynamicIcon: " + e.getMessage());
        }
        return null;
    }
}
