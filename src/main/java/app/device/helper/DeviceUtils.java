/*
 * Gathers static helpers for a device-support library. They cover device and build facts read from
 * system properties and the package manager, JSON response parsing, DES and SHA-256 string
 * conversion, color blending, network-SDK logging, permission checks, and reflective hooks into
 * framework views for hover, pointer-icon, spring and fling effects. Many lookups memoize into
 * static fields, so the first usable result is kept for the life of the process. init must run
 * before getPackageName, getVersionCode or getAppContext return anything but null. Reflective
 * calls resolve methods by name at run time and catch failures, logging them and returning null,
 * false, an empty string or a default instead. The three instance methods satisfy
 * ResponseConverter and ViewCallback with pass-through or empty bodies.
 */
package app.device.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogConfig;
import app.network.ResponseConverter;
import app.reflect.ReflectHelper;
import app.sybenix.SybeNixLog;
import app.view.ViewCallback;

import com.vivo.safecenter.search.search.Indexable;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.widget.hover.HoverEffect;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.joor.ReflectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class DeviceUtils implements ResponseConverter, ViewCallback {
    /**
     * Application context set once by init; the package-name and version-code getters read it
     * lazily.
     */
    private static Context appContext;
    private static String packageName;
    private static String versionCodeText;
    /**
     * -1 means not yet read; readVersionCode keeps retrying while it stays -1.
     */
    private static int versionCode = -1;
    private static String deviceModel;
    private static String productVersion;
    private static String internetName;
    private static String region;
    /**
     * Slot shared by every getSystemProperty call: each lookup writes its value here and then
     * returns it, so it holds the most recent result.
     */
    private static String propertyValue;
    private static ReflectHelper ftDeviceInfo;
    /**
     * Null until isTabletDevice first runs; afterwards holds its cached answer.
     */
    private static Boolean isTablet;
    private static Method pointerIconMethod;
    private static Method interceptPointerIconMethod;
    /**
     * -10000 marks the dual-app user id as not yet fetched; a failed fetch leaves it at -10000, so
     * the next call tries again.
     */
    private static int doubleAppUserId = -10000;
    /**
     * Shared by enableSpringEffect and setSpringEffect. It may hold a view-level
     * setSpringEffect(boolean) or the OverScroller setSpringEffect(Context, boolean), and
     * setSpringEffect invokes whatever is stored with a Context and true.
     */
    private static Method setSpringEffectMethod;
    /**
     * Filled by initFlingEffectMethod and read by setFlingEffect.
     */
    private static Method setFlingEffectMethod;

    /**
     * Looks up a method declared directly on the named class, not an inherited one, opens access
     * and calls it with no arguments; a null target works for static methods. Any failure is
     * logged through HoverDebugLog and yields null.
     */
    private static Object invokeNoArgMethod(String className, String methodName, Object target) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Exception e) {
            HoverDebugLog.logError(e.toString());
            return null;
        }
    }

    public static View findFirstHoverChild(ViewGroup parent) {
        // Calls the hidden ViewGroup getFirstHoverChild on parent; null when the call fails or
        // returns nothing.
        Object result = invokeNoArgMethod("android.view.ViewGroup", "getFirstHoverChild", parent);
        return result == null ? null : (View) result;
    }

    public static int parseRetCode(JSONObject json) {
        // Maps the "retcode" field to an int. A missing or empty value, the literal text "null",
        // or text that is not an integer all give -1, while "200" gives 200. A real retcode of -1
        // looks the same as these failures.
        String retcode = getJsonString("retcode", json);
        // result is 1 when there is no usable text and 0 otherwise.
        int result = TextUtils.isEmpty(retcode) || "null".equals(retcode) ? 1 : 0;
        if (result != 0) {
            return -1;
        }
        try {
            return Integer.parseInt(retcode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static JSONArray getDataArray(JSONObject json) {
        try {
            // Returns null when json is null, the key is absent or JSON null, or the value is not
            // an array, since getJSONArray then throws JSONException.
            if (json == null || TextUtils.isEmpty("data") || json.isNull("data")) {
                return null;
            }
            return json.getJSONArray("data");
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getDeviceName() {
        String result;
        // A non-empty cached name short-circuits; otherwise the name is built once and stored in
        // internetName.
        if (!TextUtils.isEmpty(internetName)) {
            return internetName;
        }
        // First choice is the internet-name property; "unknown" is the default, so a missing
        // property and an explicit "unknown" are treated alike.
        String internetNameTemp = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (!"unknown".equals(internetNameTemp) && !TextUtils.isEmpty(internetNameTemp)) {
            String lowerInternetName = internetNameTemp.toLowerCase();
            // The brand word is prepended only when the name does not already contain it, checked
            // case-insensitively on a lower-cased copy.
            if (!lowerInternetName.contains("vivo")) {
                result = "vivo " + internetNameTemp;
            } else {
                result = internetNameTemp;
            }
        } else {
            // Second choice is the market-name property, with the same prefixing rule.
            String marketName = getSystemProperty("ro.vivo.market.name", "unknown");
            if (TextUtils.isEmpty(marketName) || "unknown".equals(marketName)) {
                // Build.MODEL is used as it stands, without the prefix.
                result = Build.MODEL;
            } else {
                String lowerMarketName = marketName.toLowerCase();
                if (!lowerMarketName.contains("vivo")) {
                    result = "vivo " + marketName;
                } else {
                    result = marketName;
                }
            }
        }
        internetName = result;
        return result;
    }

    public static String getDeviceModel() {
        // Tries the net-model property, then ro.product.model, then Build.MODEL, then "unknown".
        // Because the last fallback is non-empty, the first result is always cached.
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        deviceModel = getSystemProperty("ro.vivo.product.net.model", "");
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = getSystemProperty("ro.product.model", "");
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "unknown";
        }
        return deviceModel;
    }

    public static String getPackageName() {
        // Stays null until init has set appContext; a null answer is not cached, so calls after
        // init still fill it.
        if (packageName == null && appContext != null) {
            packageName = appContext.getPackageName();
        }
        return packageName;
    }

    public static String getVersionCode() {
        // Same lazy rule as getPackageName. The text comes from readVersionCode's int, so a failed
        // read caches "-1".
        if (versionCodeText == null && appContext != null) {
            versionCodeText = String.valueOf(readVersionCode(appContext));
        }
        return versionCodeText;
    }

    public static int readVersionCode(Context context) {
        // Only queries while the cached value is -1. The result is process-wide, so later calls
        // with another context return the first package's code.
        if (versionCode == -1 && context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                try {
                    // Flag 1 is PackageManager.GET_ACTIVITIES; any failure is printed and leaves
                    // -1 for a later retry.
                    PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 1);
                    if (packageInfo != null) {
                        versionCode = packageInfo.versionCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return versionCode;
    }

    // Returns the last element reached when stepping from start towards end by step.
    public static final int alignToStep(int start, int end, int step) {
        // Positive step: moves end down to the nearest value congruent to start modulo step.
        // Example: start 0, end 10, step 3 gives endPos 1, startMod 0 and diff 1, so end becomes
        // 9, the last of 0, 3, 6, 9.
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                // Java % keeps the dividend's sign, so negative remainders are shifted into
                // 0..step-1; for example -7 % 3 is -1, which is corrected to 2.
                int endPos = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endPos - (startMod < 0 ? startMod + step : startMod)) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else {
            // step is not positive here; zero is rejected and negatives fall through.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }

            // Negative step: moves end up. Example: start 10, end 0, step -3 gives negStep 3,
            // startPos 1, endMod 0 and diff 1, so end becomes 1, the last of 10, 7, 4, 1.
            if (start > end) {
                int negStep = -step;
                int startMod = start % negStep;
                int startPos = startMod < 0 ? startMod + negStep : startMod;
                int endMod = end % negStep;
                int diff = (startPos - (endMod < 0 ? endMod + negStep : endMod)) % negStep;
                end += diff < 0 ? diff + negStep : diff;
            }
        }

        // When start does not lie before end in the step's direction, end comes back untouched.
        return end;
    }

    public static float getFloatProperty(String key, float defaultValue) {
        // The default is turned into text, passed through the property lookup and parsed back. A
        // non-numeric property value makes Float.parseFloat throw NumberFormatException, which is
        // not caught here.
        return Float.parseFloat(getSystemPropertyWithDefault(key, String.valueOf(defaultValue)));
    }

    public static String getSystemPropertyWithDefault(String name, String defaultValue) {
        try {
            // Uses the two-argument SystemProperties.get, which applies the default itself;
            // invoke's first argument is ignored for this static method. Any reflection failure
            // also yields defaultValue.
            Class systemPropertyClz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(systemPropertyClz, name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getJsonString(String key, JSONObject json) {
        try {
            // Null json, an empty key, an absent key or JSON null all give null; otherwise
            // getString returns the value as text.
            if (json == null || TextUtils.isEmpty(key) || json.isNull(key)) {
                return null;
            }
            return json.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getRefreshRateCategory(Context context) {
        // Reads the default display's refresh rate and snaps it to a bucket, lower bounds
        // inclusive and upper bounds exclusive. 20–59 gives 30, 59–65 gives 60, 65–90 gives 72,
        // 90–120 gives 90, 120–140 gives 120, and 140–150 gives 144.
        float refreshRate = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        SybeNixLog.verbose("getRefreshRate", "rate=" + refreshRate);
        if (refreshRate >= 20.0f && refreshRate < 59.0f) {
            return 30;
        } else if (refreshRate >= 59.0f && refreshRate < 65.0f) {
            return 60;
        } else if (refreshRate >= 65.0f && refreshRate < 90.0f) {
            return 72;
        } else if (refreshRate >= 90.0f && refreshRate < 120.0f) {
            return 90;
        } else if (refreshRate >= 120.0f && refreshRate < 140.0f) {
            return 120;
        } else if (refreshRate < 140.0f || refreshRate >= 150.0f) {
            return (int) refreshRate;
        } else {
            return 144;
        }
    }

    private static String bytesToHexString(byte[] src) {
        String hex = "";
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 becomes ff. One-digit
            // results get a leading zero, so 10 becomes 0a, and the final string is upper case.
            String tmp = Integer.toHexString(src[i] & 0xff);
            if (tmp.length() == 1) {
                hex = hex + "0" + tmp;
            } else {
                hex = androidx.activity.SharedHelpers.concat(hex, tmp);
            }
        }
        return hex.toUpperCase();
    }

    public static String sha256Hex(String values) {
        // Null input gives an empty string. A missing algorithm or encoding also does, since
        // resultData starts empty.
        if (values == null) {
            return "";
        }
        String resultData = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the UTF-8 bytes and renders the digest as upper-case hex through
            // bytesToHexDigest.
            digest.update(values.getBytes("UTF-8"));
            byte[] byteData = digest.digest();
            resultData = bytesToHexDigest(byteData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    private static String bytesToHexDigest(byte[] src) {
        String hex = "";
        for (int i = 0; i < src.length; i++) {
            // Same per-byte rule as bytesToHexString: mask, pad single digits with a zero,
            // upper-case at the end.
            String tmp = Integer.toHexString(src[i] & 0xff);
            if (tmp.length() == 1) {
                hex = hex + "0" + tmp;
            } else {
                hex = androidx.activity.SharedHelpers.concat(hex, tmp);
            }
        }
        return hex.toUpperCase();
    }

    public static Indexable.SearchIndexProvider getSearchIndexProvider(Class<?> clz) {
        String tag = "IndexingUtil";
        // Reads the public static SEARCH_INDEX_DATA_PROVIDER field of clz with a null receiver;
        // getField also sees inherited public fields. Each of the four caught reflection failures
        // is logged at debug level and yields null.
        try {
            return (Indexable.SearchIndexProvider) clz.getField("SEARCH_INDEX_DATA_PROVIDER").get(null);
        } catch (NoSuchFieldException e) {
            VLog.d(tag, "Cannot find field 'SEARCH_INDEX_DATA_PROVIDER'");
        } catch (SecurityException e) {
            VLog.d(tag, "Security exception for field 'SEARCH_INDEX_DATA_PROVIDER'");
        } catch (IllegalAccessException e) {
            VLog.d(tag, "Illegal access to field 'SEARCH_INDEX_DATA_PROVIDER'");
        } catch (IllegalArgumentException e) {
            VLog.d(tag, "Illegal argument when accessing field 'SEARCH_INDEX_DATA_PROVIDER'");
        }
        return null;
    }

    public static String getRegion() {
        // Cached once non-empty. The country-region property is tried first, then the customize
        // property, whose default "N" guarantees a non-empty, cached result.
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        region = getSystemProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(region)) {
            region = getSystemProperty("ro.product.customize.bbk", "N");
        }
        return region;
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        try {
            // Uses the one-argument SystemProperties.get and stores its answer in the shared
            // propertyValue; failures are logged through the network log helper.
            Class<?> systemProperty = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperty.getMethod("get", String.class);
            propertyValue = (String) getMethod.invoke(null, propName);
        } catch (ClassNotFoundException e) {
            logErrorNetwork("ProxySystemUtils", "ClassNotFoundException, e is " + e);
        } catch (Exception e2) {
            logErrorNetwork("ProxySystemUtils", "Exception, e is " + e2);
        }
        // An empty property value falls back to defaultValue.
        if (TextUtils.isEmpty(propertyValue)) {
            propertyValue = defaultValue;
        }
        return propertyValue;
    }

    private static float srgbToLinear(float srgb) {
        // sRGB-to-linear transfer function: a linear segment up to 0.04045 and a power of 2.4
        // above it. For 0.5 this gives about 0.214.
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        } else {
            return (float) Math.pow((0.055f + srgb) / 1.055f, 2.4000000953674316d);
        }
    }

    private static float linearToSrgb(float linear) {
        // Inverse transfer: linear below 0.0031308, otherwise 1.055 times the 1/2.4 power minus
        // 0.055, so 0.214 maps back to about 0.5.
        if (linear <= 0.0031308f) {
            return linear * 12.92f;
        } else {
            return (float) ((Math.pow(linear, 0.4166666567325592d) * 1.0549999475479126d) - 0.054999999701976776d);
        }
    }

    // Interpolates between two ARGB colors, blending the RGB channels in linear space.
    public static int blendColor(float ratio, int color1, int color2) {
        // Equal colors return early, which avoids float rounding from the conversion round trip.
        if (color1 == color2) {
            return color1;
        }
        // Channels are pulled out with shifts and masked with 255, so the sign bit of an alpha
        // above 127 does not leak in; 0x80FF0000 gives alpha 128/255 and red 1.0.
        float a1 = ((color1 >> 24) & 255) / 255.0f;
        float r1 = srgbToLinear(((color1 >> 16) & 255) / 255.0f);
        float g1 = srgbToLinear(((color1 >> 8) & 255) / 255.0f);
        float b1 = srgbToLinear((color1 & 255) / 255.0f);
        float a2 = ((color2 >> 24) & 255) / 255.0f;
        float r2 = srgbToLinear(((color2 >> 16) & 255) / 255.0f);
        float g2 = srgbToLinear(((color2 >> 8) & 255) / 255.0f);
        float b2 = srgbToLinear((color2 & 255) / 255.0f);
        // Alpha is blended directly, while red, green and blue are blended after conversion to
        // linear light; each channel goes through SharedHelpers.blend with the same ratio.
        float a = androidx.activity.SharedHelpers.blend(a2, a1, ratio, a1);
        float r = androidx.activity.SharedHelpers.blend(r2, r1, ratio, r1);
        float g = androidx.activity.SharedHelpers.blend(g2, g1, ratio, g1);
        float b = androidx.activity.SharedHelpers.blend(b2, b1, ratio, b1);
        float r3 = linearToSrgb(r) * 255.0f;
        float g3 = linearToSrgb(g) * 255.0f;
        float b3 = linearToSrgb(b) * 255.0f;
        // Each result is converted back to sRGB, scaled to 0..255, rounded and packed as ARGB.
        int alpha = Math.round(a * 255.0f) << 24;
        int colorResult = (Math.round(r3) << 16) | alpha | (Math.round(g3) << 8);
        return Math.round(b3) | colorResult;
    }

    public static int getScreenHeight(Context context) {
        // Returns the default display's height in pixels. When no WindowManager is available or it
        // reports 0, it falls back to density times 2400, rounded, so density 3.0 gives 7200.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = (int) ((context.getApplicationContext().getResources().getDisplayMetrics().density * 2400.0f) + 0.5f);
        }
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // Same as getScreenHeight but with 1080 as the fallback, so density 3.0 gives 3240.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = (int) ((context.getApplicationContext().getResources().getDisplayMetrics().density * 1080.0f) + 0.5f);
        }
        return displayMetrics.widthPixels;
    }

    public static boolean isAppInstalledForDualUser(Context context, String targetPackage) {
        // Fetches the dual-app user id once through the hidden UserManager getDoubleAppUserId.
        if (doubleAppUserId == -10000) {
            try {
                doubleAppUserId = ((Integer) UserManager.class.getMethod("getDoubleAppUserId", new Class[0]).invoke(context.getSystemService(UserManager.class), new Object[0])).intValue();
            } catch (Exception e) {
                VLog.e("SafeCenter_PackageManagerUtils", "getDualUserid error:" + e.toString());
            }
        }
        int doubleAppId = doubleAppUserId;
        ApplicationInfo applicationInfo = null;
        try {
            // Asks the package manager, through the hidden getApplicationInfoAsUser with flags 1,
            // for targetPackage under that user; any exception counts as not installed.
            applicationInfo = (ApplicationInfo) ReflectHelper.on(context.getPackageManager()).call("getApplicationInfoAsUser", targetPackage, 1, Integer.valueOf(doubleAppId)).get();
        } catch (Exception e) {
        }
        return applicationInfo != null;
    }

    private static byte[] hexToBytes(byte[] bytes) {
        // Reads ASCII hex digit pairs, so "0A1F" becomes {0x0A, 0x1F}. An odd input length throws
        // IllegalArgumentException, which decryptDes catches.
        if (bytes.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] result = new byte[(bytes.length / 2)];
        for (int pos = 0; pos < bytes.length; pos += 2) {
            result[pos / 2] = (byte) Integer.parseInt(new String(bytes, pos, 2), 16);
        }
        return result;
    }

    private static boolean setFlingEffect(Context context, OverScroller scroller) {
        boolean success = false;
        // Needs initFlingEffectMethod to have stored the method first. With no scroller or no
        // method it returns false, and a failing invoke is logged and also gives false.
        if (scroller == null) {
            return false;
        }
        Method method = setFlingEffectMethod;
        if (method != null) {
            try {
                method.invoke(scroller, context, Boolean.TRUE);
                success = true;
            } catch (Exception e1) {
                Log.e("FlingEffectHelper", "setSpringEffect e: " + e1);
            }
        }
        return success;
    }

    public static boolean setSpringEffect(Context context, OverScroller scroller) {
        // Invokes the stored setSpringEffectMethod on the scroller with a Context and true.
        // Returns false when the scroller or method is null or the call throws.
        boolean success = false;
        if (scroller == null) {
            return false;
        }
        Method method = setSpringEffectMethod;
        if (method != null) {
            try {
                method.invoke(scroller, context, Boolean.TRUE);
                success = true;
            } catch (Exception e1) {
                SybeNixLog.error("SpringEffectHelper", "setSpringEffect e: " + e1);
            }
        }
        return success;
    }

    private static void invokeMethodWithArg(String className, String methodName, Class<?> argType, Object target, Object arg) {
        try {
            // Resolves a one-argument method declared directly on className, opens it and calls
            // it; failures are only logged through HoverDebugLog.
            Method method = Class.forName(className).getDeclaredMethod(methodName, argType);
            method.setAccessible(true);
            method.invoke(target, arg);
        } catch (Exception e) {
            HoverDebugLog.logError(e.toString());
        }
    }

    public static void setInterceptPointerIcon(ViewGroup parent, boolean intercept) {
        try {
            // The Method is resolved once and cached. Throwable is caught, so a missing hidden
            // method never propagates.
            if (interceptPointerIconMethod == null) {
                interceptPointerIconMethod = Class.forName("android.view.ViewGroup").getDeclaredMethod("interceptPointerIcon", Boolean.TYPE);
                interceptPointerIconMethod.setAccessible(true);
            }
            interceptPointerIconMethod.invoke(parent, Boolean.valueOf(intercept));
        } catch (Throwable e) {
            HoverDebugLog.logError(e.toString());
        }
    }

    public static boolean isActionMenuViewInternal(View view) {
        // Matches on the exact runtime class name, so subclasses do not count.
        if ((view instanceof ViewGroup) && "androidx.appcompat.widget.ActionMenuViewInternal".equals(view.getClass().getName())) {
            return true;
        }
        return false;
    }

    public static boolean isAppCompatImageButton(View view) {
        // Same exact-name rule for the image button class.
        if ((view instanceof ImageButton) && "androidx.appcompat.widget.AppCompatImageButton".equals(view.getClass().getName())) {
            return true;
        }
        return false;
    }

    public static boolean isBbkTitleView(View view) {
        // Checks the runtime class and its direct superclass against the two title-view class
        // names; classes further down the hierarchy are not matched.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        String clsName = view.getClass().getName();
        String superClsName = null;
        if (view.getClass().getSuperclass() != null) {
            superClsName = view.getClass().getSuperclass().getName();
        }
        return "com.vivo.common.BbkTitleView".equals(clsName) || "com.vivo.vivotitleview.BbkTitleView".equals(clsName) || "com.vivo.common.BbkTitleView".equals(superClsName) || "com.vivo.vivotitleview.BbkTitleView".equals(superClsName);
    }

    public static void appendShortClassTag(Object target, StringBuilder builder) {
        // null appends "null" alone. Otherwise it appends the simple name, "{" and the hex
        // identity hash, for example "Foo{1a2b3c".
        if (target == null) {
            builder.append("null");
        } else {
            String simpleName = target.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the text after the last dot of the
            // full name is used; "a.b.Outer$1" gives "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = target.getClass().getName();
                int lastDot = simpleName.lastIndexOf('.');
                if (lastDot > 0) {
                    simpleName = simpleName.substring(lastDot + 1);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(target)));
        }
    }

    public static boolean isVToolbar(View view) {
        // Exact class-name match against the side-navigation toolbar class.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        return "com.torviria.widget.sidenavigation.widget.VToolbar".equals(view.getClass().getName());
    }

    public static boolean isVToolbarInternal(View view) {
        // Exact class-name match against the internal toolbar class.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        return "androidx.appcompat.widget.VToolbarInternal".equals(view.getClass().getName());
    }

    public static boolean isVivoToolbar(View view) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        // Logs the class name on every call before the exact-name comparison.
        HoverDebugLog.logDebug("name = " + view.getClass().getName());
        return "com.vivo.widget.title.widget.VivoToolbar".equals(view.getClass().getName());
    }

    /**
     * True for the toolbar kinds whose items are hover targets: VToolbar, VToolbarInternal and the
     * title-view toolbar.
     */
    public static boolean isToolbar(View view) {
        return isVToolbar(view) || isVToolbarInternal(view) || isVivoToolbar(view);
    }

    public static boolean isTabletDevice() {
        // Computed once: ReflectHelper resolves the hidden FtDeviceInfo class and calls
        // getDeviceType. Any ReflectException keeps the "phone" default, so a failure caches false
        // for good.
        if (isTablet == null) {
            if (ftDeviceInfo == null) {
                try {
                    ftDeviceInfo = ReflectHelper.onClass("android.util.FtDeviceInfo");
                } catch (ReflectException e1) {
                }
            }
            String deviceType = "phone";
            if (ftDeviceInfo != null) {
                try {
                    deviceType = (String) ftDeviceInfo.call("getDeviceType").get();
                } catch (ReflectException e2) {
                }
            }
            isTablet = Boolean.valueOf(TextUtils.equals(deviceType, "tablet"));
        }
        return isTablet.booleanValue();
    }

    public static boolean hookFlingEffect(Context context, View view) {
        // Only RecyclerView and NestedScrollView are handled; any other view returns false.
        boolean success = false;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView != null) {
                String TAG = "FlingEffectHelper";
                // Re-resolves the fling method on each call. Its success becomes the result when
                // the scroller field holds something other than an OverScroller.
                boolean methodReady = initFlingEffectMethod();
                Log.d(TAG, "initOverScrollerMethod: success=" + methodReady);
                try {
                    // getDeclaredField searches only the runtime class, so for a RecyclerView
                    // subclass the lookup throws, is logged, and the result stays false.
                    Field viewFlingerField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                    viewFlingerField.setAccessible(true);
                    Object viewFlinger = viewFlingerField.get(recyclerView);
                    Class<?> clazz = viewFlinger.getClass();
                    Field field;
                    // The scroller field is tried as mScroller first, then as mOverScroller.
                    try {
                        field = clazz.getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        field = clazz.getDeclaredField("mOverScroller");
                    }
                    field.setAccessible(true);
                    Object scroller = field.get(viewFlinger);
                    if (scroller instanceof OverScroller) {
                        // With an OverScroller, the result is whether setFlingEffect succeeded.
                        success = setFlingEffect(context, (OverScroller) scroller);
                    } else {
                        success = methodReady;
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "flinger exception : " + e1);
                }
                Log.d(TAG, "hookOverScroller: success=" + success);
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            if (nestedScrollView != null) {
                String TAG2 = "FlingEffectHelper";
                boolean methodReady = initFlingEffectMethod();
                try {
                    Field field;
                    try {
                        // Same two field names as for the RecyclerView flinger, looked up on the
                        // runtime class of the NestedScrollView.
                        field = nestedScrollView.getClass().getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        field = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                    }
                    field.setAccessible(true);
                    Object scroller = field.get(nestedScrollView);
                    if (scroller instanceof OverScroller) {
                        success = setFlingEffect(context, (OverScroller) scroller);
                    } else {
                        success = methodReady;
                    }
                } catch (Exception e) {
                    SybeNixLog.error(TAG2, "nestedScrollView exception : " + e.getMessage());
                }
            }
        }
        return success;
    }

    private static boolean initFlingEffectMethod() {
        // Resolves the public OverScroller setFlingEffect(Context, boolean) and stores it for
        // setFlingEffect; returns true only when the lookup succeeds.
        String TAG = "FlingEffectHelper";
        try {
            setFlingEffectMethod = Class.forName("android.widget.OverScroller").getMethod("setFlingEffect", Context.class, Boolean.TYPE);
            return true;
        } catch (Exception e1) {
            Log.e(TAG, "initMethod fail e: " + e1.getMessage());
            return false;
        }
    }

    private static boolean initSpringEffectMethod() {
        // Resolves OverScroller setSpringEffect(Context, boolean) into the shared
        // setSpringEffectMethod. It returns false whether or not the lookup succeeds, and callers
        // ignore the result.
        String TAG = "SpringEffectHelper";
        try {
            setSpringEffectMethod = Class.forName("android.widget.OverScroller").getMethod("setSpringEffect", Context.class, Boolean.TYPE);
        } catch (Exception e1) {
            SybeNixLog.error(TAG, "initMethod fail e: " + e1);
        }
        return false;
    }

    public static String decryptDes(String data, String key) {
        // Empty data or key gives an empty string. Any exception does too, including odd-length or
        // non-hex data and a key shorter than the 8 bytes DESKeySpec needs.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // data is hex text of the form encryptDes produces; the key bytes come from the
            // platform default charset.
            byte[] datas = hexToBytes(data.getBytes());
            byte[] keys = key.getBytes();
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(keys);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; the plaintext bytes are turned into a String with the
            // default charset.
            cipher.init(2, secretKey, random);
            return new String(cipher.doFinal(datas));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptDes(String data, String key) {
        // Mirror of decryptDes: empty input or any exception gives an empty string.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            byte[] datas = data.getBytes();
            byte[] keys = key.getBytes();
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(keys);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 1 is Cipher.ENCRYPT_MODE. The ciphertext is returned as upper-case hex, which
            // hexToBytes reads back because parseInt accepts either case.
            cipher.init(1, secretKey, random);
            return bytesToHexString(cipher.doFinal(datas));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getProductVersion() {
        // Only a non-empty value is cached, so a missing property is queried again on every call.
        if (!TextUtils.isEmpty(productVersion)) {
            return productVersion;
        }
        productVersion = getSystemProperty("ro.vivo.product.version", "");
        return productVersion;
    }

    public static void init(Context context) {
        // A null context throws. Only the first non-null call stores anything, and it keeps the
        // application context rather than the one passed in.
        if (context == null) {
            throw new RuntimeException("BaseLib init failed because context null !!!");
        } else if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void logDebugIfEnabled(String tag, String log) {
        // Writes only when LogConfig enables the tag or the sensitive-log test mode is on.
        LogConfig config = LogConfig.getInstance();
        boolean isLogEnable = config.isLogEnabled(tag);
        if (isLogEnable || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(tag, log);
        }
    }

    public static void logInfoIfEnabled(String tag, String log) {
        // Same gate as logDebugIfEnabled, at info level.
        LogConfig config = LogConfig.getInstance();
        boolean isLogEnable = config.isLogEnabled(tag);
        if (isLogEnable || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, log);
        }
    }

    public static void logDebugNetwork(String tag, String log) {
        // Tags get the network-SDK prefix; a null message is dropped.
        if (log != null) {
            VLog.d(" --> NETWORK_SDK_LOG_" + tag, log);
        }
    }

    public static void logInfoNetwork(String tag, String log) {
        if (log != null) {
            VLog.i(" --> NETWORK_SDK_LOG_" + tag, log);
        }
    }

    /**
     * Network-SDK info log (same as {@link #logInfoNetwork}).
     */
    public static void log(String tag, String log) {
        logInfoNetwork(tag, log);
    }

    public static void logWarnNetwork(String tag, String log) {
        // Unlike the debug, info and error variants, this one does not filter out a null message.
        VLog.w(" --> NETWORK_SDK_LOG_" + tag, log);
    }

    public static void logWarnException(Exception e) {
        // Uses the fixed tag DbNetCache and logs only the exception message.
        String TAG = "DbNetCache";
        VLog.w(" --> NETWORK_SDK_LOG_" + TAG, "warn " + e.getMessage());
    }

    public static void logErrorNetwork(String tag, String log) {
        if (log != null) {
            VLog.e(" --> NETWORK_SDK_LOG_" + tag, log);
        }
    }

    public static void logErrorThrowable(String tag, Throwable e) {
        // Logs only the message of e, prefixed with "error ".
        VLog.e(" --> NETWORK_SDK_LOG_" + tag, "error " + e.getMessage());
    }

    public static boolean methodAllowsBody(String methodName) {
        // Case-sensitive: only the exact strings "GET" and "HEAD" are excluded, so "get" counts as
        // allowing a body. A null name throws NullPointerException.
        return !methodName.equals("GET") && !methodName.equals("HEAD");
    }

    public static boolean canScrollUp(View view) {
        // A ListView is asked through canScrollList, where -1 means toward the top; other views
        // use canScrollVertically.
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(-1);
        }
        return view.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(1);
        }
        return view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        // For a ListView, the left and right checks use vertical list scrolling because
        // canScrollList has no horizontal form; other views use canScrollHorizontally.
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(-1);
        }
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(1);
        }
        return view.canScrollHorizontally(1);
    }

    public static void checkArgument(boolean expression) {
        // Throws an IllegalArgumentException with no message when expression is false.
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static int checkPermissionStatus(Context context, String permission) {
        // Checks the permission for this process's pid and uid. Returns -1 if denied, 0 if granted
        // with no app op behind it, -2 if the app op is refused, and 0 otherwise.
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String callingPackage = context.getPackageName();
        int permStatus = context.checkPermission(permission, pid, uid);
        if (permStatus == -1) {
            return -1;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        if (callingPackage == null) {
            // Without a package name, the first package registered for the uid is used; if there
            // is none, the permission counts as denied.
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            callingPackage = packages[0];
        }
        // noteProxyOpNoThrow returns AppOpsManager.MODE_ALLOWED (0) when the op is allowed; any
        // other mode gives -2.
        if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, callingPackage) != 0) {
            return -2;
        }
        return 0;
    }

    public static Context getAppContext() {
        // Null until init has run.
        return appContext;
    }

    public static String getDeviceType() {
        // Calls the static hidden FtDeviceInfo.getDeviceType with a null receiver; returns null
        // when the call fails.
        Object result = invokeNoArgMethod("android.util.FtDeviceInfo", "getDeviceType", null);
        return result != null ? (String) result : null;
    }

    public static void setInputPointerIconType(InputManager inputManager, int iconId) {
        try {
            // Resolved once and cached like interceptPointerIconMethod; errors are logged.
            if (pointerIconMethod == null) {
                pointerIconMethod = Class.forName("android.hardware.input.InputManager").getDeclaredMethod("setPointerIconType", Integer.TYPE);
                pointerIconMethod.setAccessible(true);
            }
            pointerIconMethod.invoke(inputManager, Integer.valueOf(iconId));
        } catch (Throwable e) {
            HoverDebugLog.logError(e.toString());
        }
    }

    public static void enableHover(Object viewObject) {
        // Calls the title view's enableHover with false.
        invokeMethodWithArg("com.vivo.common.BbkTitleView", "enableHover", Boolean.TYPE, viewObject, false);
    }

    public static void disableNightMode(View view) {
        // Calls the hidden View.setNightMode with mode 0.
        invokeMethodWithArg("android.view.View", "setNightMode", Integer.TYPE, view, 0);
    }

    public static void setHoverEffect(View view, HoverEffect effect) {
        // Calls setHoverEffect on the title-view class reflectively with the given effect.
        invokeMethodWithArg("com.vivo.widget.title.VivoTitleView", "setHoverEffect", HoverEffect.class, view, effect);
    }

    @Override
    public Object wrapResponse(JSONObject errRespJson) {
        // Hands the JSON object back unchanged.
        return errRespJson;
    }

    @Override
    public void onViewReady(View rootView) {
    }

    @Override
    public void onRelease() {
    }

    public static void enableSpringEffect(Context context, View view) {
        // List, scroll and horizontal-scroll views get a view-level setSpringEffect(boolean),
        // looked up on the matching framework class and stored in the shared field before use.
        if ((view instanceof AbsListView) || (view instanceof ScrollView) || (view instanceof HorizontalScrollView)) {
            String TAG = "SpringEffectHelper";
            try {
                if (view instanceof AbsListView) {
                    setSpringEffectMethod = Class.forName("android.widget.AbsListView").getMethod("setSpringEffect", Boolean.TYPE);
                } else if (view instanceof ScrollView) {
                    setSpringEffectMethod = Class.forName("android.widget.ScrollView").getMethod("setSpringEffect", Boolean.TYPE);
                } else if (view instanceof HorizontalScrollView) {
                    setSpringEffectMethod = Class.forName("android.widget.HorizontalScrollView").getMethod("setSpringEffect", Boolean.TYPE);
                }
            } catch (Exception e1) {
                SybeNixLog.error(TAG, "initMethod fail e: " + e1.getMessage());
            }
            // If the lookup failed, the field keeps its earlier content. Whatever it holds is
            // invoked with true, and failures are logged.
            Method method = setSpringEffectMethod;
            if (method != null) {
                try {
                    method.invoke(view, true);
                } catch (Exception e2) {
                    SybeNixLog.error(TAG, "setSpringEffect e: " + e2.getMessage());
                }
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView != null) {
                String TAG2 = "SpringEffectHelper";
                // Stores OverScroller setSpringEffect(Context, boolean) in the shared field before
                // setSpringEffect reads it. It then reaches the scroller through the private
                // mViewFlinger field, as hookFlingEffect does.
                initSpringEffectMethod();
                try {
                    Field mRecyclerViewFlinger = recyclerView.getClass().getDeclaredField("mViewFlinger");
                    mRecyclerViewFlinger.setAccessible(true);
                    Object mFlingInstance = mRecyclerViewFlinger.get(recyclerView);
                    Class<?> mClz = mFlingInstance.getClass();
                    Field field;
                    try {
                        field = mClz.getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        field = mClz.getDeclaredField("mOverScroller");
                    }
                    field.setAccessible(true);
                    Object scroller = field.get(mFlingInstance);
                    // Fields that are not an OverScroller are left alone, and setSpringEffect's
                    // result is ignored.
                    if (scroller instanceof OverScroller) {
                        setSpringEffect(context, (OverScroller) scroller);
                    }
                } catch (Exception e) {
                    SybeNixLog.error(TAG2, "flinger exception : " + e.getMessage());
                }
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            if (nestedScrollView != null) {
                String TAG3 = "SpringEffectHelper";
                // Same field search on the NestedScrollView itself, with exceptions only logged.
                initSpringEffectMethod();
                try {
                    Field field;
                    try {
                        field = nestedScrollView.getClass().getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        field = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                    }
                    field.setAccessible(true);
                    Object scrollerObj = field.get(nestedScrollView);
                    if (scrollerObj instanceof OverScroller) {
                        setSpringEffect(context, (OverScroller) scrollerObj);
                    }
                } catch (Exception e2) {
                    SybeNixLog.error(TAG3, "nestedScrollView exception : " + e2.getMessage());
                }
            }
        }
    }
}
