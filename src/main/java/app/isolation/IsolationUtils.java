/*
 * Wraps calls into a separate permission-manager content provider that moves apps into or out of
 * an isolation box, clears or resets their data and reports which permissions they hold. It also
 * checks whether the device supports the feature, reacts to package broadcasts, and shows the
 * import dialog and toasts. Each provider call follows the same pattern: build a Bundle, acquire
 * an unstable client for the one URI, call a named method, read a result key, and close the client
 * in finally. Failures are logged, often reported through reportTrouble, and turned into false or
 * null. Package broadcasts drive the IsolationDao records, and isCloneUserPackage supplies the
 * clone flag for single-package calls.
 */
package app.isolation;

import app.isolation.dao.IsolationDao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.widget.Toast;

import app.device.helper.DeviceUtils;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.ShowIsolationDialogActivity;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import vivo.util.VLog;

public final class IsolationUtils
{
    /**
     * Package name from the most recent PACKAGE_ADDED broadcast seen by handlePackageBroadcast.
     * Each new broadcast overwrites it, and being static it is shared by all callers in the
     * process.
     */
    public static String addedPackageName;
    /**
     * Every provider call in this class goes through this single authority, and the method name
     * passed to call() picks the operation.
     */
    private static final Uri permissionProviderUri = Uri.parse("content://com.vivo.permissionmanager.provider.apppermission");
    /**
     * Permission ids sent to the provider and turned into list rows by getPermissionInfos, in this
     * order. The provider's boolean answers are matched to them by index, so the order matters.
     */
    public static int[] fullPermIds = new int[] { 4, 8, 10, 26, 12, 10015, 39, 22, 10016 };
    /**
     * The smaller set used when isFullType is false: the ids of fullPermIds without 10015, 39 and
     * 10016, giving six entries instead of nine.
     */
    public static int[] basicPermIds = new int[] { 4, 8, 10, 26, 12, 22 };
    
    /**
     * Moves one package into the box when moveIn is true and out of it otherwise, by calling the
     * provider with pkgName and isClone. Returns the provider's set_per_state_result flag, and
     * false when the result bundle is null or any step throws.
     */
    public static boolean setIsolationState(final Application application, final String packageName, final boolean moveIn, final boolean isClone) {
        final String tag = "Safecenter_IsolationUtils";
        boolean success = false;
        final String methodName = moveIn ? "method_move_in_isolation_box" : "method_remove_from_isolation_box";
        final Bundle bundle = new Bundle();
        bundle.putString("pkgName", packageName);
        bundle.putBoolean("isClone", isClone);
        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client keeps a crash of the provider's process from taking this process
            // down with it. If the provider cannot be resolved the client is null, the call below
            // throws, and the catch turns that into a false result.
            contentProviderClient = application.getContentResolver().acquireUnstableContentProviderClient(permissionProviderUri);
            final Bundle result = contentProviderClient.call(methodName, null, bundle);
            SafeCenterLog.logDebug(tag, " get bundle is ::::::::::::::::::: " + result);
            if (result != null) {
                success = result.getBoolean("set_per_state_result");
                SafeCenterLog.logDebug(tag, " call method : " + methodName + " ; ret is ::::::::::::::::::: " + success);
            }
        }
        catch (Exception ex) {
            VLog.e(tag, " get e is : " + ex);
            // The trouble report uses a different event pair for move-in and move-out, so failures
            // in each direction can be told apart.
            if (moveIn) {
                SafeCenterUtils.reportTrouble(3, 1, "10095_8", "10095_8_1", "error =" + ex.toString());
            }
            else {
                SafeCenterUtils.reportTrouble(3, 1, "10095_9", "10095_9_1", "error =" + ex.toString());
            }
        }
        finally {
            // Closing in finally releases the client on both success and failure paths. The null
            // check covers an acquire that never returned a client.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return success;
    }
    
    /**
     * Batch form of setIsolationState: every entity's package name goes in as a key with value
     * false, and the provider's map under set_batch_per_state_result is returned as is. Returns
     * null for a null or empty list, for a null result bundle, or on any exception.
     */
    public static HashMap batchSetIsolationState(final Context context, final ArrayList list, final boolean moveIn) {
        final String tag = "Safecenter_IsolationUtils";
        final String methodName = moveIn ? "method_batch_move_in_isolation_box" : "method_batch_remove_from_isolation_box";
        if (list == null || list.isEmpty() || list.size() <= 0) {
            return null;
        }
        final HashMap<String, Boolean> appInfos = new HashMap<String, Boolean>();
        // Duplicate package names in the list collapse into one map key, so the provider sees each
        // package once. Unlike setIsolationState, no clone flag is sent here.
        for (final IsolationEntity isolationEntity : (ArrayList<IsolationEntity>) list) {
            appInfos.put(isolationEntity.packageName, false);
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("param_batch_app_infos", appInfos);
        HashMap resultMap = null;
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(permissionProviderUri);
            final Bundle result = contentProviderClient.call(methodName, null, bundle);
            VLog.i(tag, " get bundle is ::::::::::::::::::: " + result);
            if (result != null) {
                // Unchecked cast: the map's keys and values are whatever the provider put there.
                resultMap = (HashMap) result.getSerializable("set_batch_per_state_result");
                VLog.i(tag, " call method : " + methodName + " ; ret retMap ::::::::::::::::::: " + resultMap);
            }
        }
        catch (Exception ex) {
            VLog.i(tag, " get e is : " + ex);
            if (moveIn) {
                SafeCenterUtils.reportTrouble(3, 1, "10095_8", "10095_8_2", "error =" + ex.toString());
            }
            else {
                SafeCenterUtils.reportTrouble(3, 1, "10095_9", "10095_9_2", "error =" + ex.toString());
            }
        }
        finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return resultMap;
    }
    
    /**
     * Asks the provider to clear one package's data, working out the clone flag here through
     * isCloneUserPackage instead of taking it from the caller. Nothing is returned: the provider's
     * answer and any exception are only logged, with no trouble report.
     */
    public static void clearAppData(final Context context, final String packageName) {
        final String tag = "Safecenter_IsolationUtils";
        VLog.i(tag, "callClearAppData()");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("pkgName", packageName);
        bundle.putBoolean("isClone", isCloneUserPackage(packageName));
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(permissionProviderUri);
            final Bundle result = contentProviderClient.call("method_clear_app_data", null, bundle);
            VLog.i(tag, "callClearAppData get bundle is ::::::::::::::::::: " + result);
            if (result != null) {
                VLog.i(tag, "callClearAppData call method : method_clear_app_data ;is result ::::::::::::::::::: " + result.getBoolean("set_per_state_result"));
            }
        }
        catch (Exception ex) {
            VLog.i(tag, "callClearAppData get e is : " + ex);
        }
        finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }
    
    /**
     * Sends the same package-name map as batchSetIsolationState, but to
     * method_reset_preferred_infos. The returned map is only logged and the method returns
     * nothing.
     */
    public static void resetAppData(final Context context, final ArrayList list) {
        final String tag = "Safecenter_IsolationUtils";
        VLog.i(tag, "callResetAppData()");
        if (list.isEmpty() || list.size() <= 0) {
            return;
        }
        final HashMap<String, Boolean> appInfos = new HashMap<String, Boolean>();
        for (final IsolationEntity isolationEntity : (ArrayList<IsolationEntity>) list) {
            appInfos.put(isolationEntity.packageName, false);
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("param_batch_app_infos", appInfos);
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(permissionProviderUri);
            final Bundle result = contentProviderClient.call("method_reset_preferred_infos", null, bundle);
            VLog.i(tag, "callResetAppData get bundle is ::::::::::::::::::: " + result);
            if (result != null) {
                VLog.i(tag, "callResetAppData call method : method_reset_preferred_infos ; ret retMap ::::::::::::::::::: " + (HashMap) result.getSerializable("set_batch_per_state_result"));
            }
        }
        catch (Exception ex) {
            VLog.i(tag, "callResetAppData get e is : " + ex);
        }
        finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }
    
    /**
     * Returns true only when the package is installed, its uid maps to a user id above 0, and
     * SafeCenterUtils.isHostUser() also holds. Worked example: uid 1010123 gives user id 10
     * through UserHandle's per-user range of 100000, so the answer then rests on isHostUser; uid
     * 10123 gives user 0 and so false.
     */
    public static boolean isCloneUserPackage(String packageName) {
        final String userHandleTag = "UserHandleUtils";
        final Context context = SafeCenterApp.getInstance();
        int uid;
        try {
            // A missing package is turned into the sentinel -1, which makes the method return
            // false right away.
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 1);
            SafeCenterLog.logDebug("Safecenter_IsolationUtils", "pkgName = " + packageName + " , uid = " + applicationInfo.uid);
            uid = applicationInfo.uid;
        }
        catch (PackageManager.NameNotFoundException ex) {
            VLog.e("Safecenter_IsolationUtils", "getUidByPkgName error= " + ex.getMessage());
            uid = -1;
        }
        if (uid == -1) {
            return false;
        }
        // UserHandle.getUserId(int) is hidden, so it is looked up by reflection
        final Class<?>[] parameterTypes = new Class<?>[] { Integer.TYPE };
        Method method;
        try {
            method = UserHandle.class.getMethod("getUserId", parameterTypes);
        }
        catch (NoSuchMethodException ex) {
            VLog.e(userHandleTag, "getMethod: " + UserHandle.class);
            VLog.e(userHandleTag, "getMethod: getUserId");
            VLog.e(userHandleTag, "getMethod: " + Arrays.toString(parameterTypes));
            VLog.e(userHandleTag, "getMethod: " + ex);
            // With no method found, the user id falls back to 0, so any reflection failure yields
            // false instead of an exception.
            method = null;
        }
        int userId;
        if (method != null) {
            try {
                userId = (Integer) method.invoke(null, uid);
            }
            catch (IllegalAccessException | InvocationTargetException ex) {
                VLog.e(userHandleTag, "getUserId: " + ex);
                userId = 0;
            }
        }
        else {
            userId = 0;
        }
        return userId > 0 && SafeCenterUtils.isHostUser();
    }
    
    /**
     * Builds one IsolationAppPermissionInfo per id in fullPermIds or basicPermIds, then asks the
     * provider which of them the package holds and writes each answer into the matching row. The
     * list is returned even when the provider call fails, and the rows then keep the state set by
     * their constructor.
     */
    public static ArrayList getPermissionInfos(final Context context, final String packageName, final boolean isClone, final boolean isFullType) {
        final String tag = "Safecenter_IsolationUtils";
        int[] permIds;
        if (isFullType) {
            permIds = fullPermIds;
        }
        else {
            permIds = basicPermIds;
        }
        final ArrayList<IsolationAppPermissionInfo> list = new ArrayList<IsolationAppPermissionInfo>();
        if (permIds != null) {
            for (int i = 0; i < permIds.length; ++i) {
                final int permId = permIds[i];
                // Maps each id to a label and an icon. Ids 4, 8, 10 and 12 get 0 as the last
                // constructor argument and the rest get 1. Id 26 is the only one whose label
                // depends on isFullType, and an id not listed falls through to the unknown-risk
                // label.
                list.add((permId != 4) ? ((permId != 8) ? ((permId != 10) ? ((permId != 12) ? ((permId != 22) ? ((permId != 26) ? ((permId != 39) ? ((permId != 10015) ? ((permId != 10016) ? new IsolationAppPermissionInfo(context.getString(R.string.isolation_risk_unknow), permId, R.drawable.isolation_permission_detail_files, 1) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_permission_manage_all_files), permId, R.drawable.isolation_permission_detail_files, 1)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_permission_photos_videos), permId, R.drawable.isolation_permission_detail_photos, 1)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_permission_music_audio), permId, R.drawable.isolation_permission_detail_music, 1)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_data_schedule), permId, R.drawable.isolation_data_detail_schedule, 0)) : (isFullType ? new IsolationAppPermissionInfo(context.getString(R.string.isolation_permission_files_and_documents), permId, R.drawable.isolation_permission_detail_documents, 1) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_storage), permId, R.drawable.isolation_permission_detail_files, 1))) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_permission_location), permId, R.drawable.isolation_permission_detail_location, 1)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_data_call_log), permId, R.drawable.isolation_data_detail_call_log, 0)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_data_contacts), permId, R.drawable.isolation_data_detail_contacts, 0)) : new IsolationAppPermissionInfo(context.getString(R.string.isolation_data_message), permId, R.drawable.isolation_data_detail_message, 0));
            }
        }
        final Bundle bundle = new Bundle();
        bundle.putString("pkgName", packageName);
        bundle.putBoolean("isClone", isClone);
        bundle.putIntArray("param_key_perm_ids", permIds);
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(IsolationUtils.permissionProviderUri);
            final Bundle result = contentProviderClient.call("method_app_has_target_perm", null, bundle);
            VLog.i(tag, " get bundle is ::::::::::::::::::: " + result);
            if (result != null) {
                // The provider answers with a boolean array stored under the package name itself,
                // one entry per id sent in param_key_perm_ids.
                final boolean[] booleanArray = result.getBooleanArray(packageName);
                final String[] permNames = { "READ_SMS", "READ_CONTACTS", "READ_CALL_LOG", "READ_CALENDAR", "ACCESS_LOCATION", "MEDIA_IMAGE_AND_VEDIO", "READ_MEDIA_AUDIO", "RW_FILE", "MANAGE_ALL_FILES" };
                // Answers are applied by position only when the counts match. With basicPermIds
                // the six rows need six booleans; an array of any other length is ignored and
                // leaves every row untouched.
                if (booleanArray != null && list.size() == booleanArray.length) {
                    for (int j = 0; j < booleanArray.length; ++j) {
                        list.get(j).setPermissionState(booleanArray[j] ? 1 : 0);
                    }
                }
                SafeCenterLog.logDebug(tag, " get pers is :  " + Arrays.toString(permNames));
                SafeCenterLog.logDebug(tag, " get ret is ::::::::::::::::::: " + Arrays.toString(booleanArray));
            }
        }
        catch (Exception ex) {
            VLog.e(tag, " get e is : " + ex);
            SafeCenterUtils.reportTrouble(3, 1, "10095_11", "10095_11_1", "error =" + ex.toString());
        }
        finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return list;
    }
    
    /**
     * Turns an entity into a provider call: isIsolationed == 1 moves the package in, and any other
     * value moves it out, with the clone flag looked up fresh each time. A null entity or an empty
     * package name returns false without calling the provider.
     */
    public static boolean applyIsolationEntity(final IsolationEntity isolationEntity) {
        boolean isolationState;
        if (isolationEntity != null && !TextUtils.isEmpty(isolationEntity.packageName)) {
            final String packageName = isolationEntity.packageName;
            final boolean cloneUserPackage = isCloneUserPackage(packageName);
            if (isolationEntity.isIsolationed == 1) {
                isolationState = setIsolationState(SafeCenterApp.getInstance(), packageName, true, cloneUserPackage);
            }
            else {
                isolationState = setIsolationState(SafeCenterApp.getInstance(), packageName, false, cloneUserPackage);
            }
        }
        else {
            isolationState = false;
        }
        SafeCenterLog.logDebug("Safecenter_IsolationUtils", "handleMoveIsolationList >> SUCCESS = " + isolationState);
        return isolationState;
    }
    
    /**
     * Reacts to package broadcasts: an added package is remembered, a removal updates IsolationDao
     * and the box, and a data clear is forwarded to clearAppData. Removal work runs on the
     * main-thread executor and data-clear work on the background executor. Only the code before
     * those hand-offs is inside the outer try.
     */
    public static void handlePackageBroadcast(final Context context, final Intent intent) {
        final String tag = "Safecenter_IsolationUtils";
        try {
            final String action = intent.getAction();
            VLog.d(tag, "handlePackageAddedRemovedBroadcast >> action = " + action);
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                IsolationUtils.addedPackageName = intent.getData().getEncodedSchemeSpecificPart();
            }
            else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                final String packageName = intent.getData().getEncodedSchemeSpecificPart();
                // EXTRA_DATA_REMOVED defaults to true when absent, so a removal broadcast without
                // it is handled like a full uninstall.
                final boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                final boolean dataRemoved = intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", true);
                VLog.d(tag, "handlePackageAddedRemovedBroadcast: android.intent.action.PACKAGE_REMOVED:" + packageName + ",EXTRA_REPLACING:" + replacing + ",EXTRA_DATA_REMOVED:" + dataRemoved);
                MainThreadExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Read once before branching, so every branch sees the isolation state
                        // from before any delete done here.
                        final boolean byPkgName = IsolationDao.getInstance(context).isIsolatedByPkgName(packageName);
                        // Full uninstall: the record is deleted and notifyChange is called,
                        // whether or not the package was isolated.
                        if (!replacing && dataRemoved) {
                            IsolationDao.getInstance(context).deleteByPkgName(packageName);
                            IsolationDao.getInstance(context).notifyChange();
                        }
                        else if (!replacing && !dataRemoved) {
                            if (byPkgName) {
                                final IsolationEntity isolationEntity = new IsolationEntity();
                                isolationEntity.packageName = packageName;
                                isolationEntity.isIsolationed = 0;
                                final boolean applyIsolationEntity = IsolationUtils.applyIsolationEntity(isolationEntity);
                                if (applyIsolationEntity) {
                                    IsolationDao.getInstance(context).deleteByPkgName(packageName);
                                    IsolationDao.getInstance(context).notifyChange();
                                }
                                final HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("apk_name", packageName);
                                DataReportUtils.reportEvent("25|213|10|180", hashMap);
                            }
                            else {
                                IsolationDao.getInstance(context).deleteByPkgName(packageName);
                                IsolationDao.getInstance(context).notifyChange();
                            }
                        }
                        else if (replacing && IsolationDao.getInstance(context).queryAllIsolatedPackageNames().contains(packageName)) {
                            final IsolationEntity isolationEntity2 = new IsolationEntity();
                            isolationEntity2.packageName = packageName;
                            isolationEntity2.isIsolationed = 1;
                            IsolationUtils.applyIsolationEntity(isolationEntity2);
                        }
                    }
                });
            }
            else if ("android.intent.action.PACKAGE_DATA_CLEARED".equals(action)) {
                // Both the intent data read and the database and provider calls run on
                // BackgroundExecutor, after handlePackageBroadcast has already returned.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        final String uri = intent.getData().toString();
                        // Worked example: "package:com.example" is longer than 8 characters and
                        // yields "com.example", while a bare "package:" is exactly 8 characters
                        // and is skipped.
                        if (uri.length() > 8) {
                            // strips the "package:" scheme prefix
                            final String substring = uri.substring(8);
                            if (!TextUtils.isEmpty(substring)) {
                                VLog.d("Safecenter_IsolationUtils", "packName = " + substring + ", ACTION_PACKAGE_DATA_CLEARED");
                                // A data clear for this one package also deletes the virus records
                                // held by IsolationDao and notifies listeners.
                                if ("com.iqoo.secure".equals(substring)) {
                                    IsolationDao.getInstance(context).deleteVirusRecords();
                                    IsolationDao.getInstance(context).notifyChange();
                                }
                                // The provider is told to clear data only for packages recorded as
                                // isolated.
                                if (IsolationDao.getInstance(context).isIsolatedByPkgName(substring)) {
                                    clearAppData(context, substring);
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (Exception ex) {
            VLog.e(tag, "handlePackageAddedRemovedBroadcast >> error ", ex);
        }
    }
    
    /**
     * Reads a custom type from DevicePolicyManager through reflection, and any value above 0 means
     * true. Any exception, including a missing method on this build, is logged and gives false.
     */
    public static boolean isCustomTypeDevice(final Context context) {
        boolean customTypeDevice = false;
        final String tag = "Safecenter_IsolationUtils";
        try {
            final Class<?> policyManagerClass = Class.forName("android.app.admin.DevicePolicyManager");
            final Method getCustomType = policyManagerClass.getMethod("getCustomType");
            final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getApplicationContext().getSystemService("device_policy");
            final int customType = (Integer) getCustomType.invoke(devicePolicyManager);
            SafeCenterLog.logDebug(tag, "isCustomType type = " + customType);
            if (customType > 0) {
                customTypeDevice = true;
            }
        }
        catch (Exception ex) {
            VLog.e(tag, "isCustomType ERROR = " + ex.getMessage());
        }
        return customTypeDevice;
    }
    
    /**
     * Reads a boolean meta-data flag from a fixed system package's manifest. A missing package, or
     * null meta-data that leads to an exception, is caught and gives false.
     */
    public static boolean isIsolationBoxSupported() {
        boolean supported = false;
        try {
            supported = SafeCenterApp.getInstance().getPackageManager().getApplicationInfo("com.iqoo.secure", PackageManager.GET_META_DATA).metaData.getBoolean("vivo.app.isolation.box.support", false);
        }
        catch (Exception ex) {
            VLog.e("Safecenter_IsolationUtils", "get iManager metaData error =" + ex);
        }
        return supported;
    }
    
    /**
     * The feature counts as supported only when all seven checks pass: three manifest flags in
     * other system packages, one system feature, not a custom-type device, not a tablet, and
     * Android 12 (API 31) or later.
     */
    public static boolean isIsolationSupported(final Context context) {
        boolean supported = false;
        final String tag = "Safecenter_IsolationUtils";
        final boolean customTypeDevice = isCustomTypeDevice(context);
        final boolean tablet = DeviceUtils.isTabletDevice();
        final boolean aboveAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        boolean settingSupport = false;
        boolean permissionSupport = false;
        boolean xspaceSupport = false;
        boolean hasSystemFeature = false;
        // All four lookups share one try, so the first missing package or null meta-data ends the
        // block. Later flags then stay false, as does supported, and the log line below shows how
        // far the checks got.
        try {
            settingSupport = context.getPackageManager().getApplicationInfo("com.android.settings", PackageManager.GET_META_DATA).metaData.getBoolean("vivo.app.isolation.box.support", false);
            permissionSupport = context.getPackageManager().getApplicationInfo("com.vivo.permissionmanager", PackageManager.GET_META_DATA).metaData.getInt("vivo.support.isolation.box.function.permission", 0) == 1;
            xspaceSupport = context.getPackageManager().getApplicationInfo("com.vivo.xspace", PackageManager.GET_META_DATA).metaData.getBoolean("com.vivo.xspace.move_isolation_app", false);
            hasSystemFeature = context.getPackageManager().hasSystemFeature("com.vivo.software.support.permission.isolationappbox");
            if (settingSupport && permissionSupport && xspaceSupport && !customTypeDevice && !tablet && aboveAndroid12 && hasSystemFeature) {
                supported = true;
            }
        }
        catch (Exception ex) {
            VLog.e(tag, "isSettingSupportIsolation >> " + ex);
        }
        SafeCenterLog.logDebug(tag, "isSupportIsolation:" + supported + ", isSettingSupport = " + settingSupport + " ,isPermissionSupport = " + permissionSupport + " ,isXspaceSupport = " + xspaceSupport + " ,!isCustomType = " + !customTypeDevice + " ,!isPad = " + !tablet + " ,isAboveArd12 = " + aboveAndroid12 + " ,isPermFrameSupport = " + hasSystemFeature);
        return supported;
    }
    
    /**
     * Opens ShowIsolationDialogActivity with the package, the app name and the source as extras.
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
     * application or receiver context.
     */
    @SuppressLint({ "SecDev_Intent_05" })
    public static void showImportBoxDialog(final Context context, final String packageName, final String appName, final int source) {
        SafeCenterLog.logDebug("Safecenter_IsolationUtils", "showImportBoxDialog");
        final Intent intent = new Intent();
        intent.setClass(context, ShowIsolationDialogActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("app_name", appName);
        intent.putExtra("isolation_from_source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Posts the toast to the main handler, so callers on any thread can use it. The toast uses the
     * application context, so no Activity has to be alive.
     */
    public static void showIsolationToast(final String charSequence) {
        SafeCenterApp.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                SafeCenterLog.logDebug("Safecenter_IsolationUtils", "showIsolationToast -> " + charSequence);
                Toast.makeText(SafeCenterApp.getInstance(), charSequence, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
