/*
 * Static helpers for the pay-safe features, mostly thin wrappers over system settings, properties,
 * packages and resources. The ROM version, app isolation version and version name are cached in
 * static fields and read again while still unread, whereas the overseas flag is settled on the
 * first call. The Wi-Fi risk record lives in the "isTorriLixRisk" preferences file:
 * saveTorriLixRisk writes it, getTorriLixRisk reads it and clearTorriLixRisk empties it.
 * foldStatus is kept current only after registerDeviceStateCallback hooks deviceStateCallback into
 * the device state service.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import android.net.Uri;
import android.os.Build;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.paysafe.PaySafeUIService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import systemprops.SystemPropertiesCompat;

import vivo.util.VLog;

public final class PaySafeCommonUtils {

    /**
     * Initial value of appIsolationVersion; hasAppIsolationVersion reads the property again
     * whenever the cached value still equals this.
     */
    private static final String APPISOLATION_VERSION = "";
    /**
     * Initial overseasState; isOverseas replaces it with one of the other two states on its first
     * call, so the property is read once.
     */
    private static final String OVERSEAS = "unknown"; // "unknown", "demestic", "overseas"
    private static final String TAG = "PaySafe-CommonUtils";

    /**
     * 0 means not read yet; a failed read leaves it at 0, so getRomVersion tries again on the next
     * call.
     */
    private static float romVersion = 0f;
    private static String appIsolationVersion = APPISOLATION_VERSION;
    private static String versionName = null;
    private static String overseasState = OVERSEAS;

    /**
     * -1 until the first device state callback, then 0 for a closed fold and 1 otherwise; only 0
     * makes isFolded true.
     */
    public static int foldStatus = -1;

    static Uri virusCacheUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/virus_cache_table");
    static Uri scanResultUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/scan_result_list");
    static Uri appIsolationUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/app_isolation_table");

    public static String usbStateAction = "android.hardware.usb.action.USB_STATE";

    /**
     * Each byte becomes exactly two lowercase hex digits, so the output is 2 * bytes.length chars. For
     * example {0x0A, (byte) 0xFF} gives "0aff", and a 32-byte SHA-256 digest gives 64 chars. A
     * null array throws.
     */
    @SuppressLint("SecDev_Quality_DR_36")
    public static String toHexString(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a negative byte into 128..255, so (byte) 0x80 gives "80"
            // rather than a sign-extended string.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                result = androidx.activity.SharedHelpers.concat(result, "0");
            }
            result = androidx.activity.SharedHelpers.concat(result, hex);
        }
        return result;
    }

    /**
     * Clears the same preferences file that saveTorriLixRisk writes. Failures are only logged.
     */
    public static void clearTorriLixRisk(Context mContext) {
        try {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("isTorriLixRisk", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            VLog.d(TAG, e.toString());
        }
    }

    /**
     * Writes 0 only when ADB is currently on; writing a secure setting needs the
     * WRITE_SECURE_SETTINGS permission.
     */
    public static void disableUsbDebug(Context context) {
        boolean state = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0;
        VLog.d(TAG, "disableUsbDebug >> current:" + state);
        if (state) {
            Settings.Secure.putInt(context.getContentResolver(), "adb_enabled", 0);
        }
    }

    /**
     * Sends an explicit broadcast whose target receiver depends on the SDK level. API 33 and above
     * use the settings package with a vivo class, API 30 to 32 use the settings package with the
     * wifisettings class, and older releases use the separate wifisettings package. The receiver
     * gets the action below and an int extra "status" of 0.
     */
    public static void disconnectWifi(Context mContext) {
        int sdkInt = Build.VERSION.SDK_INT;
        VLog.d(TAG, "disconnectWifi " + sdkInt);
        Intent intent = new Intent();
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            ComponentName name = new ComponentName("com.android.settings","com.vivo.settings.wifi.TorriLixReceiver");
            intent.setComponent(name);
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            ComponentName name = new ComponentName("com.android.settings", "com.android.wifisettings.wifi.TorriLixReceiver");
            intent.setComponent(name);
        } else {
            ComponentName name = new ComponentName("com.android.wifisettings", "com.android.wifisettings.wifi.TorriLixReceiver");
            intent.setComponent(name);
        }
        intent.setAction("com.iqooSecureservice.torrilix");
        intent.putExtra("status", 0);
        mContext.sendBroadcast(intent);
    }

    /**
     * Decides whether a navigation bar shows, starting from the framework config_showNavigationBar
     * flag, which is false when the resource is absent. The qemu.hw.mainkeys property then
     * overrides it: "1" forces no bar and "0" forces a bar, while any other value or a reflection
     * failure keeps the flag. With a bar, the margin is the fullscreen height minus the bar
     * height, e.g. 120 - 48 = 72 px. A result of 0 or less, such as 40 - 48, falls back to the
     * plain bottom height.
     */
    public static int getBottomWithNavigationBar(Context context) {
        boolean navigationBarHasNow;
        int bottomInt = context.getResources().getDimensionPixelSize(R.dimen.fragment_bottom_height);
        int bottomGestureInt = context.getResources().getDimensionPixelSize(R.dimen.fragment_bottom_height_fullscreen);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            navigationBarHasNow = resources.getBoolean(id);
        } else {
            navigationBarHasNow = false;
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method propertyGetter = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) propertyGetter.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if (!"1".equals(navBarOverride)) {
                if ("0".equals(navBarOverride)) {
                    navigationBarHasNow = true;
                }
            } else {
                navigationBarHasNow = false;
            }
        } catch (Exception e) { }
        int bottomMarign = bottomInt;
        if (navigationBarHasNow) {
            bottomMarign = bottomGestureInt - getNavigationBarHeight(context);
        }
        SafeCenterLog.logDebug(TAG, "getBottomWithNavigationBar bottomNoNavigation ->"+bottomInt+",bottomWithNavigation ->"
                +bottomGestureInt+",bottomMarign ->"+bottomMarign+",navigationBarHeight ->"+getNavigationBarHeight(context));
        return bottomMarign > 0 ? bottomMarign : bottomInt;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static float getRomVersion() {
        if (romVersion == 0.0f) {
            try {
                romVersion =  FtBuild.getRomVersion();
            } catch (Throwable th) {
                VLog.e(TAG, "getRomVersion " + th.getMessage());

            }
        }
        return romVersion;
    }

    /**
     * If the framework lacks this dimen, the identifier is 0 and getDimensionPixelSize throws
     * Resources.NotFoundException to the caller.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeightInt = context.getResources().getDimensionPixelSize(resourceId);
        VLog.d(TAG, "getNavigationBarHeight : " + navigationBarHeightInt);
        return navigationBarHeightInt;
    }

    /**
     * Prefers ro.vivo.internet.name, then ro.vivo.market.name, treating empty and "unknown" as
     * unset, and finally Build.MODEL. A property value gets a "vivo " prefix unless it already
     * contains vivo in any case, so "X100" becomes "vivo X100". Build.MODEL is returned without a
     * prefix.
     */
    public static String getDeviceName() {
        String deviceName = SystemPropertiesCompat.getWithDefault("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(deviceName) || "unknown".equals(deviceName)) {
            deviceName = SystemPropertiesCompat.getWithDefault("ro.vivo.market.name", "unknown");
        } else {
            if (!deviceName.toLowerCase(Locale.getDefault()).contains("vivo")) {
                deviceName = "vivo ".concat(deviceName);
            }
            return deviceName;
        }

        if ("unknown".equals(deviceName) || TextUtils.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
        } else if (!deviceName.toLowerCase(Locale.getDefault()).contains("vivo")) {
            deviceName = "vivo ".concat(deviceName);
        }
        return deviceName;
    }

    /**
     * Fields missing from the file come back as "" for ssid and bssid, 5 for securityType and 0
     * for riskTag. If a put fails, the object built so far is returned rather than null.
     */
    public static JSONObject getTorriLixRisk(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("isTorriLixRisk", Context.MODE_PRIVATE);
        JSONObject jsonRisk = new JSONObject();
        try {
            String ssid = preferences.getString("ssid", "");
            String bssid = preferences.getString("bssid", "");
            int securityType = preferences.getInt("securityType", 5);
            int riskTag = preferences.getInt("riskTag", 0);
            jsonRisk.put("ssid", ssid);
            jsonRisk.put("bssid", bssid);
            jsonRisk.put("securityType", securityType);
            jsonRisk.put("riskTag", riskTag);
            return jsonRisk;
        } catch (Exception e) {
            SafeCenterLog.logError(TAG, e);
            return jsonRisk;
        }
    }

    /**
     * Caches the installed version name in versionName. A failed lookup leaves it null, and a null
     * or empty cached value makes the next call ask the package manager again.
     */
    @SuppressLint("SecDev_Quality_DR_28")
    public static String getVersionName(Application app) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            VLog.e(TAG, "getVersionName " + ex.getMessage());
        }
        return versionName;
    }

    /**
     * Wraps the list in a VirusDbInsertTask and hands it to the executor held by
     * MainThreadExecutorHolder; when it runs depends on that executor.
     */
    public static void scheduleServiceTask(PaySafeUIService service, List virusList) {
        MainThreadExecutorHolder.getInstance().execute(new VirusDbInsertTask(service, virusList));
    }

    public static String intToIpAddress(int address) {
        int ipAddress = address & 0xff;
        int ipAddressTwo = (address >> 8) & 0xff;
        int ipAddressThree = (address >> 16) & 0xff;
        int ipAddressFour = (address >> 24) & 0xff;
        return ipAddress + "." + ipAddressTwo + "." + ipAddressThree + "." + ipAddressFour;
    }

    public static boolean isFolded() {
        return foldStatus == 0;
    }

    /**
     * Settled on the first call: "yes" in any case means overseas. Anything else, including the
     * "no" left by a failed reflective read, is stored as "demestic" and is not read again.
     */
    @SuppressLint({"PrivateApi", "SecDev_Quality_DR_34"})
    public static boolean isOverseas() {
        if (TextUtils.equals(overseasState, "unknown")) {
            String isOverseas = "no";
            try {
                Class<?> syspropClz = Class.forName("android.os.SystemProperties");
                Method method = syspropClz.getMethod("get", String.class, String.class);
                isOverseas = (String) method.invoke(null, "ro.vivo.product.overseas", "no");
            } catch (ClassNotFoundException | NoSuchMethodException
                     | IllegalAccessException | InvocationTargetException e) {
                SafeCenterLog.logError(TAG, e);
            }
            if ("yes".equalsIgnoreCase(isOverseas)) {
                isOverseas = "overseas";
            } else {
                isOverseas = "demestic";
            }
            overseasState = isOverseas;
        }
        return TextUtils.equals(overseasState, "overseas");
    }

    /**
     * True when device_provisioned is 1. Otherwise it checks the setup wizard's launch activity:
     * an unknown component (IllegalArgumentException) or state 2,
     * PackageManager.COMPONENT_ENABLED_STATE_DISABLED, also counts as done. Any other state, such
     * as the default 0, means not done.
     */
    public static boolean isSetupWizardDone(Context mContext) {
        if (mContext == null) {
            return false;
        }
        int result = Settings.Global.getInt(mContext.getContentResolver(), "device_provisioned", -1);
        if (result == 1) {
            return true;
        }
        int state;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ComponentName mComponentName = new ComponentName("com.vivo.setupwizard", "com.vivo.setupwizard.LaunchActivity");
            state = mPackageManager.getComponentEnabledSetting(mComponentName);
        } catch (IllegalArgumentException e) {
            return true;
        }
        VLog.w(TAG, "setupWizardHasRun state:" + state);
        if (2 == state) {
            VLog.e(TAG, "setupwizard component disabled");
            return true;
        }
        return false;
    }

    /**
     * Reports whether persist.sys.appisolationversion holds a non-empty value, using the cached
     * value once it differs from the initial one.
     */
    public static boolean hasAppIsolationVersion() {
        if (APPISOLATION_VERSION.equals(appIsolationVersion)) {
            try {
                appIsolationVersion = SystemPropertiesCompat.getWithDefault("persist.sys.appisolationversion", "");
            } catch (Exception th) {
                VLog.e(TAG, th.getMessage());
            }
        }
        return !TextUtils.isEmpty(appIsolationVersion);
    }

    /**
     * True only when the intent carries both the "connected" and "adb" extras set to true; a
     * missing extra counts as false.
     */
    public static boolean isUsbDebugConnected(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean connected = intent.getBooleanExtra("connected", false);
        boolean adbFunction = intent.getBooleanExtra("adb", false);

        VLog.d(TAG, "isUsbDebugState >> connected:" + connected
                + ", adbFunction:" + adbFunction);
        return connected && adbFunction;
    }

    /**
     * Calls android.util.FtDeviceInfo.getDeviceType by reflection on every call, since nothing is
     * cached. Any failure, such as the class being absent, is logged and gives false.
     */
    public static boolean isVivoFlipDevice() {
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = clazz.getMethod("getDeviceType");
            Object type = getDeviceType.invoke(clazz);
            return "flip".equals(type);
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("isVivoFlipDevice err:"), TAG);
        }
        return false;
    }

    /**
     * Calls registerCallback reflectively with the main executor, so deviceStateCallback runs on
     * the main thread. Any failure, including a missing DeviceStateManager service, is only
     * logged.
     */
    @SuppressLint({"PrivateApi", "SecDev_Quality_DR_34"})
    public static void registerDeviceStateCallback(Context context) {
        VLog.d(TAG, "registerCallbackReflect");
        try {
            DeviceStateManager deviceStateManager = context.getSystemService(DeviceStateManager.class);
            Executor executor = context.getMainExecutor();
            Class<?> clz = deviceStateManager.getClass();
            Method method = clz.getMethod("registerCallback", Executor.class, DeviceStateManager.DeviceStateCallback.class);
            method.invoke(deviceStateManager, executor, deviceStateCallback);
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("registerCallbackReflect err "), TAG);
        }
    }

    /**
     * Writes the record that getTorriLixRisk reads back; commit finishes the write before
     * returning, and failures are only logged.
     */
    @SuppressLint({"ApplySharedPref", "SecDev_Quality_DR_19"})
    public static void saveTorriLixRisk(int securityType, int riskTag, Context mContext, String ssid, String bssid) {
        try {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("isTorriLixRisk",
                    Context.MODE_MULTI_PROCESS).edit();
            editor.putString("ssid", ssid);
            editor.putString("bssid", bssid);
            editor.putInt("securityType", securityType);
            editor.putInt("riskTag", riskTag);
            editor.commit();
        } catch (Exception e) {
            VLog.d(TAG, e.toString());
        }
    }

    /**
     * Spans the first occurrence of clickSpanText. When that text is absent, the span starts at 0
     * and is clipped to the content length. Example: in content "Read terms", "terms" spans 5 to
     * 10, while "xyz" in "ab" spans 0 to 2. A null content or span text throws inside the try and
     * is only logged, leaving the text view unchanged.
     */
    public static void setClickableSpan(TextView textView, String content,
                                        String clickSpanText, RunnableClickableSpan clickListener) {
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int start;
            int end;
            int keyWordsStart = content.indexOf(clickSpanText);
            if (keyWordsStart > -1) {
                start = keyWordsStart;
            } else {
                start = 0;
            }
            end = start + clickSpanText.length();
            if (end > content.length()) {
                end = content.length();
            }
            sb.append(content);
            sb.setSpan(clickListener, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("setTextClickableSpan err "), TAG);
        }
    }

    /**
     * Removes this app's own package through the hidden PackageManager.deletePackage, found by
     * reflection, with no observer and flags 0. CrashHandler calls it after repeated crashes. A
     * null context does nothing, and any failure, such as a missing method or permission, is only
     * logged.
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static void uninstallSelf(Context context) {
        if (context != null) {
            String pkg = context.getPackageName();
            SafeCenterLog.logDebug(TAG,"uninstall：" + pkg);
            try {
                PackageManager pm = context.getPackageManager();
                Method deletePackage = pm.getClass().getMethod("deletePackage",
                        String.class, IPackageDeleteObserver.class, int.class);
                deletePackage.invoke(pm, pkg, null, 0);
            } catch (Exception e) {
                VLog.e(TAG, "PaySafe-CommonUtils", e);
            }
        }
    }

    /**
     * Registered by registerDeviceStateCallback; it logs the raw state identifier and writes
     * foldStatus.
     */
    static DeviceStateManager.DeviceStateCallback deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
        /**
         * API 35 hands over a DeviceState: a closed fold is fold status 0 (folded), any other 1.
         */
        @Override
        public final void onDeviceStateChanged(DeviceState state) {
            onStateChanged(state.getIdentifier());
            onFoldStatusChanged(state.hasProperty(DeviceState.PROPERTY_FOLDABLE_HARDWARE_CONFIGURATION_FOLD_IN_CLOSED) ? 0 : 1);
        }

        // Called from onDeviceStateChanged; it is the only writer of foldStatus in this file.
        public final void onFoldStatusChanged(int state) {
            VLog.d(TAG, "DeviceStateManagerCallback  onFoldStatusChanged  = " + state);
            foldStatus = state;
        }

        // Only logs the identifier; the fold status comes from the state's properties instead.
        public final void onStateChanged(int state) {
            VLog.d(TAG, "DeviceStateManagerCallback  onStateChanged  = " + state);
        }
    };
}
