/*
 * Collects static helpers used across the app. They cover fault reports built from
 * ExceptionEventBuilder, event tracking gated on user permission, and reflective calls into hidden
 * framework methods (package deletion, current user, display density, scroll to top). They also
 * include font-size level lookup and whole-file read and write. Two caches are shared between
 * calls: cachedFontScales feeds getFontSizeLevel, and scrollTopBackMethod is reused by
 * scrollToTop. reportTrouble and reportSubTrouble both go through newReport before submitting.
 */
package com.vivo.safecenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import app.fault.events.ExceptionEventBuilder;
import app.reflect.ReflectHelper;
import systemprops.SystemPropertiesCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import vivo.util.VLog;

public final class SafeCenterUtils {

    /**
     * On overseas builds this turns off the static ExceptionEventBuilder.enabled flag, and nothing
     * here sets it back. Each report carries the app's version name, taken from SafeCenterApp.
     */
    public static ExceptionEventBuilder newReport(int level, int trouble) {
        if (PaySafeCommonUtils.isOverseas()) {
            ExceptionEventBuilder.enabled = false;
        }
        return new ExceptionEventBuilder(level, trouble, PaySafeCommonUtils.getVersionName(SafeCenterApp.getInstance()));
    }

    /**
     * Looks up deletePackage(String, IPackageDeleteObserver, int) by reflection and calls it with
     * flags 0. If the lookup returns null, nothing is called and obs is never notified. Exceptions
     * from invoke propagate to the caller.
     */
    public static void deletePackage(PackageManager pm, final String packageName,
                                     IPackageDeleteObserver.Stub obs) throws InvocationTargetException, IllegalAccessException {
        Method method = ReflectUtils.getPublicMethod(PackageManager.class, "deletePackage", String.class,
                IPackageDeleteObserver.class, Integer.TYPE);
        if (method != null) {
            method.invoke(pm, packageName, obs, 0);
        }
    }

    // Returns the 1-based font size level matching the current font scale, 3 by default
    public static int getFontSizeLevel(Context context) {
        if (context == null) {
            return 3;
        }
        int level = 3;
        float currentFontScale = context.getResources().getConfiguration().fontScale;
        // The level is the first 1-based index whose threshold, plus 0.001 tolerance for float
        // rounding, is above the current scale. With the default table, scale 1.12 passes 0.8, 0.9
        // and 1.0, stops at index 3, and gives level 4.
        float[] fontLevel = getFontScaleLevels();
        int index = 0;
        int length = fontLevel.length;
        while (true) {
            if (index < length) {
                if (currentFontScale < fontLevel[index] + 0.001f) {
                    level = index + 1;
                    break;
                }
                index++;
            } else {
                // A scale above every threshold, such as 2.0, falls out of the loop and keeps
                // level 3 rather than the top level.
                break;
            }
        }
        return level;
    }

    public static int getCurrentUserId() {
        // The reflective result is cast to Integer and unboxed. Any failure surfaces as an
        // exception, which isHostUser catches.
        return ((Integer) ReflectHelper.onClass(ActivityManager.class).call("getCurrentUser").get()).intValue();
    }

    /**
     * Filled on the first call and reused afterwards, so later changes to the system property are
     * not seen while the process lives.
     */
    private static float[] cachedFontScales = null;

    public static float[] getFontScaleLevels() {
        if (cachedFontScales != null) {
            return cachedFontScales;
        }
        try {
            String levelStr = SystemPropertiesCompat.get("persist.vivo.font_size_level");
            VLog.d("FontSizeUtils", "getSysLevel: " + levelStr);
            if (!TextUtils.isEmpty(levelStr)) {
                // The property holds semicolon-separated floats. If one entry fails to parse, the
                // exception is logged and the partly filled array is replaced by the default table
                // below.
                String[] strLevel = levelStr.split(";");
                cachedFontScales = new float[strLevel.length];
                for (int i = 0; i < strLevel.length; i++) {
                    cachedFontScales[i] = Float.parseFloat(strLevel[i]);
                }
                return cachedFontScales;
            }
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("getSysLevel error="), "FontSizeUtils");
        }
        cachedFontScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return cachedFontScales;
    }

    public static boolean isDisplayDensityChanged(Context context) {
        int defaultDensity;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration config = res.getConfiguration();
        try {
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getServiceMethod = windowManagerGlobal.getMethod("getWindowManagerService");
            getServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so invoke ignores the class object passed as the
            // receiver.
            Object wm = getServiceMethod.invoke(windowManagerGlobal);
            Method getInitialDisplayDensityMethod = wm.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            // Asks for the initial density of display 0.
            defaultDensity = (int) getInitialDisplayDensityMethod.invoke(wm, 0);
        } catch (Exception e) {
            VLog.e("ScreenChangeUtils", "getDefaultDisplayDensity," + e);
            // -1 marks a failed lookup and forces the result to false.
            defaultDensity = -1;
        }
        // True only when the metrics density differs from the initial one and the configuration
        // density is at least the initial one. With initial 480, metrics 560 and config 560 it is
        // true; with metrics 480 it is false.
        boolean flag = defaultDensity != -1 && dm.densityDpi != defaultDensity && config.densityDpi >= defaultDensity;
        return flag;
    }

    /**
     * In both branches the answer comes down to whether UserHandle.myUserId() is 0, unless the
     * current user changes between the repeated getCurrentUserId calls. For example, myUserId 0
     * gives true and myUserId 10 gives false.
     */
    public static boolean isHostUser() {
        boolean isHost = true;
        try {
            if (SafeCenterUtils.getCurrentUserId() == 0) {
                if (SafeCenterUtils.getCurrentUserId() != 0 || ((Integer) ReflectHelper
                        .onClass(UserHandle.class).call("myUserId").get()).intValue() != 0) {
                    isHost = false;
                }
                return isHost;
            } else if (SafeCenterUtils.getCurrentUserId() == 0 || ((Integer) ReflectHelper
                    .onClass(UserHandle.class).call("myUserId").get()).intValue() != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            VLog.e("UserHandleUtils", "isHostUser: getUserId " + ex);
            // A failing reflective call is treated as the host user.
            return true;
        }
    }


    /**
     * The event is dropped when SafeCenterApp.isUserPermitted() returns false. Otherwise it is sent with count 1
     * and the current time.
     */
    static void reportSingleEvent(String eventId, HashMap<String, String> map) {
        if (!SafeCenterApp.isUserPermitted()) {
            SafeCenterLog.logDebug("VCodeReportUtils",
                    "SafeCenterApp.getUserPermitted >> " + SafeCenterApp.isUserPermitted());
            return;
        }
        long currentTime = System.currentTimeMillis();
        Tracker.onSingleEvent(new SingleEvent(eventId, currentTime, 1, map));
    }

    // Reads all lines of the file and joins them without separators
    public static String readFile(File file) {
        ArrayList<String> list = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                list.add(line);
            }
        } catch (IOException e) {
            VLog.i("OFileUtils", "readFileAllLines: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    VLog.i("OFileUtils", "bufferedReader.close: " + e.getMessage());
                }
            }
        }
        // A single line is returned as is, without building a new string.
        if (list.size() == 1) {
            return list.get(0);
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
        }
        return sb.toString();
    }


    public static void reportTrouble(int level, int trouble, String subType, String reason,
                                     String ExData) {
        // The report is submitted before the log line is built. In the log, fields appear in the
        // order level, trouble, subType, reason, ExData.
        ExceptionEventBuilder report = newReport(level, trouble);
        report.setSubType(subType);
        report.setReason(reason);
        // ExData is stored at data index 1, the same index reportSubTrouble uses.
        report.setData(1, ExData);
        report.submit();
        StringBuilder builder = new StringBuilder("level = ");
        androidx.activity.SharedHelpers.appendValuesAndTexts(builder, level, " ,trouble = ", trouble, " ,subType = ");
        VLog.d("FFPM", builder.append(subType).append(" ,reason = ").append(reason)
                .append(" ,ExData = ").append(ExData).toString());
    }

    public static void reportSubTrouble(String subType, String ExData) {
        // Uses fixed level 3 and trouble 1, and sets no reason.
        ExceptionEventBuilder report = newReport(3, 1);
        report.setSubType(subType);
        report.setData(1, ExData);
        report.submit();
        VLog.d("FFPM", "level = 3 ," + "trouble = 1" + " ,subType = " + subType
                + " ,ExData = " + ExData);
    }

    /**
     * Filled from the class of the first view that declares scrollTopBack, then reused for every
     * later view. If the lookup fails, the field stays null and the lookup is retried on the next
     * call.
     */
    private static Method scrollTopBackMethod = null;

    // Uses the ROM's scrollTopBack when present, else scrolls smoothly to the top
    public static void scrollToTop(ScrollView mScrollView) {
        if (mScrollView == null) {
            return;
        }
        try {
            Class<? extends ScrollView> clazz = mScrollView.getClass();
            if (scrollTopBackMethod == null) {
                scrollTopBackMethod = clazz.getMethod("scrollTopBack");
            }
            // If a later view's class lacks the cached method, invoke throws and control goes to
            // the smooth-scroll fallback.
            scrollTopBackMethod.invoke(mScrollView);
        } catch (Exception e) {
            VLog.e("AbsListViewUtil", "scrollTopBack scrollTopBack ERROR", e);
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Overwrites the file in the platform default charset. IO errors are logged, not thrown.
     * Closing the writer in finally also closes the underlying FileOutputStream.
     */
    public static void writeStringToFile(File file, String content) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file)));
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            VLog.e("OFileUtils", "IOException: " + e.getMessage());
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    VLog.e("OFileUtils", "IOException: " + e.getMessage());
                }
            }
        }
    }
}
