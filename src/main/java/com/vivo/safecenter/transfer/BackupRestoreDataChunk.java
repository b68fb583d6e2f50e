/*
 * Moves the app-restriction list, the app-isolation list and five screen-sharing privacy settings
 * from one device to another through one JSON file in the app's files directory. When sending,
 * onInit in mode 4 collects the data, writes the file and opens it as senderStream; onRead drains
 * it chunk by chunk, and onReadFinish deletes it. When receiving, onInit in mode 5 opens
 * recvStream over the same file and onWrite appends the incoming bytes. onRestore then parses the
 * file, adds entries for installed packages not yet recorded, writes the settings and deletes the
 * file. onBackup reports the count field, which only mode 4 fills, so that mode must run first for
 * a non-zero total.
 */
package com.vivo.safecenter.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import dao.AppForbiddenDao;
import app.forbidden2.AppForbiddenUtils;
import app.isolation.IsolationUtils;
import app.isolation.dao.IsolationDao;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class BackupRestoreDataChunk extends DataBackupRestore {
    private static final String TAG = "SafeCenter_BackupRestoreDataChunk";
    private static final String SCREEN_SHARE_PRIVACY_SWITCH = "screen_share_privacy_switch";
    private static final String APP_FORBIDDEN_CONTROL_APPS ="app_forbidden_controlled_list";
    private static final String APP_ISOLATION_LIST = "app_isolation_list";

    /**
     * Number of entries written in mode 4: the restriction list length, plus the isolation list
     * length when isolation is supported. For example, 3 restricted and 2 isolated apps give 5. It
     * stays 0 if mode 4 never ran or failed before it was set.
     */
    private int count;
    /**
     * Adds up the len of every onWrite call, including bytes that are dropped because recvStream
     * is null.
     */
    private int writeLength = 0;

    /**
     * Opened in mode 5 over the transfer file, which empties the file first; onWrite appends to it
     * and onClose closes it.
     */
    private OutputStream recvStream;
    /**
     * Opened in mode 4 only after the JSON has been written and flushed; onRead reads from it and
     * onClose closes it.
     */
    private InputStream senderStream;
    private Context mContext;

    /**
     * Both the sending path and the receiving path use this one name under getFilesDir, so each
     * mode overwrites whatever the other left behind.
     */
    private static final String SAFE_CENTER_TRANSFER_DATA_FILE = "safe_center_transfer.json";

    /**
     * Logs one of three outcomes: deleted, file missing, or delete failed. Exceptions are caught
     * and logged, so a call from onRestore's finally block cannot replace that method's result.
     */
    private static void deleteSafeCenterTransferFile() {
        try {
            File transferFile = new File(SafeCenterApp.getInstance().getFilesDir(), SAFE_CENTER_TRANSFER_DATA_FILE);
            if (transferFile.exists() && transferFile.delete()) {
                VLog.i(TAG, "deleteSafeCenterTransferFile done");
            } else if (!transferFile.exists()) {
                VLog.i(TAG, "deleteSafeCenterTransferFile  transfer file do not exist ");
            } else {
                VLog.i(TAG, "deleteSafeCenterTransferFile transfer file delete failed ");
            }
        }catch (Exception e) {
            VLog.e(TAG, "deleteSafeCenterTransferFile error:" + e.toString());
        }
    }

    /**
     * Builds an array with one {"package_name": ...} object per restricted package. A null list
     * from the DAO gives an empty array, and an entry whose put throws is skipped while the rest
     * are still added.
     */
    public static JSONArray getAppForbiddenControlledAppData() {
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> forbiddenControlledAppList =
                AppForbiddenDao.getInstance(SafeCenterApp.getInstance()).queryAllForbiddenPackages();
        if (forbiddenControlledAppList != null) {
            for (int i = 0; i < forbiddenControlledAppList.size(); i ++) {
                try {
                    JSONObject appJsonObject = new JSONObject();
                    appJsonObject.put("package_name", forbiddenControlledAppList.get(i));
                    // Putting at index length() appends the object at the end of the array.
                    jsonArray.put(jsonArray.length(), appJsonObject);
                } catch (JSONException e) {
                    VLog.e(TAG, "forbiddenControlledAppList json error " + e.getMessage());
                }
            }
        }
        VLog.i(TAG, "getAppForbiddenControlledAppData jsonArray: " + jsonArray.toString());
        return jsonArray;
    }

    /**
     * Writes seven fields per isolated app. onRestore reads every key back with getString, getLong
     * or getInt, which throw when a key is missing, so a key renamed here must be renamed there
     * too.
     */
    public static JSONArray getAppIsolationListData() {
        JSONArray jsonArray = new JSONArray();
        for (IsolationEntity isolationEntity : IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAllIsolationDetails()) {
            try {
                JSONObject appJsonObject = new JSONObject();
                appJsonObject.put("package_name", isolationEntity.packageName);
                appJsonObject.put("app_name", isolationEntity.appName);
                appJsonObject.put("move_in_time", isolationEntity.moveInTime);
                appJsonObject.put("has_show_toast_time", isolationEntity.hasShowToastTime);
                appJsonObject.put("is_show_dialog", isolationEntity.isShowDialog);
                appJsonObject.put("is_isolationed", isolationEntity.isIsolationed);
                appJsonObject.put("migration_tips", isolationEntity.migrationTips);
                jsonArray.put(jsonArray.length(), appJsonObject);
            } catch (JSONException e) {
                VLog.e(TAG, "getAppIsolationListData json error "+e.getMessage());
            }
        }
        VLog.i(TAG, "getAppForbiddenControlledAppData jsonArray: " + jsonArray.toString());
        return jsonArray;
    }

    /**
     * 如果数据文件存在则读取操作
     */

    private static String getSafeCenterTransferData() {
        // Returns null when there is nothing to read; onRestore checks the result with
        // TextUtils.isEmpty.
        String content = null;
        File transferFile = new File(SafeCenterApp.getInstance().getFilesDir(), SAFE_CENTER_TRANSFER_DATA_FILE);
        // A directory at this path, or a zero-length file left by a receive in which no bytes
        // arrived, counts the same as no file.
        if (!transferFile.exists() || !transferFile.isFile() || transferFile.length() <= 0) {
            VLog.i(TAG, "safe_center transfer file not exist or file is empty ");
        } else {
            content = readFileToString(transferFile);
            VLog.i(TAG, "safe_center transfer data -content:" + content);
        }
        return content;
    }

    /**
     * Joins the lines with no separator, so line breaks are lost. JSONObject.toString() without
     * indentation puts the data on one line, so the single-line case is the usual one.
     */
    private static String readFileToString(File file) {
        List<String> allLines = readFileAllLines(file);
        if (allLines.size() == 1) {
            return allLines.get(0);
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> it = allLines.iterator();
        while (it.hasNext()) {
            stringBuilder.append(it.next());
        }
        return stringBuilder.toString();
    }

    /**
     * If the FileReader cannot open the file, the reader stays null and an empty list is returned.
     * Any other IOException returns the lines read so far. Other throwables close the reader and
     * are rethrown.
     */
    private static List<String> readFileAllLines(File observedFile) {
        ArrayList<String> allLines = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(observedFile));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                allLines.add(line);
            }
        } catch (IOException e) {
            VLog.e(TAG, "readFileAllLines: " + e.getMessage());
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    VLog.e(TAG, "bufferedReader.close: " + e2.getMessage());
                }
            }

            throw th;
        }
        // The reader is closed here on both the normal path and the IOException path.
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e3) {
                VLog.e(TAG, "bufferedReader.close: " + e3.getMessage());
            }
        }
        return allLines;
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        VLog.d(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(count, count);
        progressCallBack.onFinish(0);
        VLog.d(TAG, "onBackup() onProgressCount  count : " + count);
        return true;
    }

    @Override
    public void onClose() {
        super.onClose();
        VLog.d(TAG, "onClose ");
        try {
            if (senderStream != null) {
                senderStream.close();
            }
            if (recvStream != null) {
                recvStream.close();
            }
        } catch (IOException e) {
            VLog.e(TAG, "onClose error:"+e);
        }
    }

    @Override
    public boolean onInit(Context context, int mode) {
        mContext = context;
        SafeCenterLog.logDebug(TAG, "onInit() called with: mode = [" + mode + "]");
        switch (mode) {
            // Modes 0-3 need no preparation
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4: {
                VLog.d(TAG, "MODE_GET_DATA");
                File transferFile;
                FileOutputStream tempTransferOutputStream = null;
                try {
                    transferFile = new File(SafeCenterApp.getInstance().getFilesDir(), SAFE_CENTER_TRANSFER_DATA_FILE);
                    JSONObject jsonObject = new JSONObject();

                    JSONArray appForbiddenControlledAppArray = getAppForbiddenControlledAppData();
                    count = appForbiddenControlledAppArray.length();
                    jsonObject.put(APP_FORBIDDEN_CONTROL_APPS, appForbiddenControlledAppArray);

                    // Has its own try, so a failure reading settings only leaves out the
                    // screen-share object and the rest of the file is still written. The defaults
                    // are 1, 1, 1, 0 and 0 when a setting has never been set.
                    try {
                        ContentResolver contentResolver =  mContext.getContentResolver();
                        JSONObject screenSharePrivacySwitchObject = new JSONObject();
                        screenSharePrivacySwitchObject.put("screen_sharing_heads_up_switch",
                                Settings.Global.getInt(contentResolver, "screen_sharing_heads_up_switch", 1));
                        screenSharePrivacySwitchObject.put("screen_sharing_system_call_switch",
                                Settings.Global.getInt(contentResolver, "screen_sharing_system_call_switch", 1));
                        screenSharePrivacySwitchObject.put("screen_sharing_status_bar_switch",
                                Settings.Global.getInt(contentResolver, "screen_sharing_status_bar_switch", 1));
                        screenSharePrivacySwitchObject.put("screen_sharing_small_window_more_switch",
                                Settings.Global.getInt(contentResolver, "screen_sharing_small_window_more_switch", 0));
                        screenSharePrivacySwitchObject.put("screen_sharing_side_bar_switch",
                                Settings.Global.getInt(contentResolver, "screen_sharing_side_bar_switch", 0));
                        jsonObject.put(SCREEN_SHARE_PRIVACY_SWITCH, screenSharePrivacySwitchObject);
                    } catch (Exception e) {
                        VLog.e(TAG, "get screen privacy switch status error"  + e);
                    }

                    // The isolation array is written and counted only on devices that support
                    // isolation; otherwise the key is absent and onRestore skips it.
                    if(IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())){
                        SafeCenterLog.logDebug(TAG, "isSupportIsolation to MODE_GET_DATA");
                        JSONArray appIsolationListArray = getAppIsolationListData();
                        count += appIsolationListArray.length();
                        jsonObject.put(APP_ISOLATION_LIST, appIsolationListArray);
                    }

                    // Replaces any earlier file. If an earlier step threw, for example a JSON put,
                    // execution jumps to the catch, so no file is written and senderStream stays
                    // null.
                    tempTransferOutputStream = new FileOutputStream(transferFile);
                    tempTransferOutputStream.write(jsonObject.toString().getBytes("UTF-8"));
                    tempTransferOutputStream.flush();
                    // Opened after flush so that the reader sees the complete JSON.
                    senderStream = new FileInputStream(transferFile);
                } catch (Exception e) {
                    VLog.e(TAG, "MODE_GET_DATA error:" + e);
                }
                finally {
                    // Closes the writer on every path. senderStream keeps its own handle to the
                    // file.
                    if(tempTransferOutputStream != null) {
                        try {
                            tempTransferOutputStream.close();
                        } catch (IOException e2) {
                            VLog.e(TAG, "MODE_GET_DATA IOException:" + e2);
                        }
                    }
                }
                break;
            }
            case 5:
                VLog.d(TAG, "MODE_SET_DATA");
                // Creating the FileOutputStream empties any stale file from an earlier receive
                // before new bytes arrive.
                File transferFile = new File(SafeCenterApp.getInstance().getFilesDir(), SAFE_CENTER_TRANSFER_DATA_FILE);
                try {
                    recvStream = new FileOutputStream(transferFile);
                }catch (FileNotFoundException e){
                    VLog.e(TAG, "MODE_SET_DATA FileNotFoundException:" + e);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        VLog.d(TAG, "onRead ");
        if (senderStream == null) {
            return -1;
        }
        try {
            int length = senderStream.read(bytes);
            VLog.d(TAG, "onRead: length = "+length);
            return length;
        } catch (IOException e) {
            VLog.e(TAG, "onRead IOException:" + e);
            return -1;
        }
    }

    @Override
    public void onReadFinish(int code) {
        VLog.d(TAG, "onReadFinish() called with: code = [" + code + "]");
        deleteSafeCenterTransferFile();
    }


    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        VLog.d(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        try {
            progressCallBack.onStart(0);
            String dataContent = getSafeCenterTransferData();
            // A missing or empty file counts as a successful restore with nothing in it: 0 of 0,
            // finish 0, true.
            if (TextUtils.isEmpty(dataContent)) {
                progressCallBack.onProgressCount(0, 0);
                progressCallBack.onFinish(0);
                return true;
            }
            JSONObject jsonObject = null;
            try {
                // If the content is not valid JSON, control jumps straight to the catch at the
                // end, so nothing is restored, yet onFinish(0) is still reported.
                jsonObject = new JSONObject(dataContent);
                // A failure here stops the rest of the restriction list and the screen settings,
                // but the isolation block below still runs.
                try {
                    JSONArray forbiddenControlledAppArray = jsonObject.optJSONArray(APP_FORBIDDEN_CONTROL_APPS);
                    // Fetched once before the loop, so a package listed twice in the incoming
                    // array reaches updateOrInsertForbiddenControlApp twice.
                    ArrayList<String> existForbiddenControlledApps = AppForbiddenDao.getInstance(SafeCenterApp.getInstance()).queryAllForbiddenPackages();
                    if (forbiddenControlledAppArray != null && forbiddenControlledAppArray.length() > 0) {
                        for (int i = 0; i < forbiddenControlledAppArray.length(); i++) {
                            // Each element is turned into text and parsed again, so it must be a
                            // JSON object that has package_name.
                            String forbiddenControlledAppStr = forbiddenControlledAppArray.get(i).toString();
                            JSONObject appJsonObject = new JSONObject(forbiddenControlledAppStr);
                            String packageName = appJsonObject.getString("package_name");

                            // Skips packages that are not installed here and packages already in
                            // the table. Any other package is stored with controlState 1.
                            if (!AppForbiddenUtils.isAppInstalled(SafeCenterApp.getInstance(), packageName)) {
                                VLog.i(TAG, packageName + " not install contains");
                            } else if (existForbiddenControlledApps != null && existForbiddenControlledApps.contains(packageName)) {
                                VLog.i(TAG, packageName + " has already in app_forbidden_control_table ");
                            } else {
                                VLog.i(TAG, packageName + " is app_forbidden_control_table  insert");
                                AppForbiddenControlInfoEntity appForbiddenControlInfoEntity = new AppForbiddenControlInfoEntity();
                                appForbiddenControlInfoEntity.packageName = packageName;
                                appForbiddenControlInfoEntity.controlState = 1;
                                AppForbiddenDao.getInstance(SafeCenterApp.getInstance()).updateOrInsertForbiddenControlApp(appForbiddenControlInfoEntity);
                            }
                        }

                        // Reports the full array length, skipped entries included. For example, 4
                        // entries with 1 of them not installed still report 4 of 4.
                        progressCallBack.onProgressCount(forbiddenControlledAppArray.length(), forbiddenControlledAppArray.length());
                        VLog.i(TAG, "jsonObject array:" + forbiddenControlledAppArray.toString());
                    } else {
                        progressCallBack.onProgressCount(0, 0);
                    }
                    try {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        // optInt returns 0 for a missing key. A file without, say,
                        // screen_sharing_heads_up_switch therefore writes 0, not the default of 1
                        // that the backup side reads.
                        JSONObject screenSharePrivacySwitchObject = jsonObject.optJSONObject(SCREEN_SHARE_PRIVACY_SWITCH);
                        if (screenSharePrivacySwitchObject != null) {
                            Settings.Global.putInt(contentResolver, "screen_sharing_heads_up_switch", screenSharePrivacySwitchObject.optInt("screen_sharing_heads_up_switch"));
                            Settings.Global.putInt(contentResolver, "screen_sharing_system_call_switch", screenSharePrivacySwitchObject.optInt("screen_sharing_system_call_switch"));
                            Settings.Global.putInt(contentResolver, "screen_sharing_status_bar_switch", screenSharePrivacySwitchObject.optInt("screen_sharing_status_bar_switch"));
                            Settings.Global.putInt(contentResolver, "screen_sharing_small_window_more_switch", screenSharePrivacySwitchObject.optInt("screen_sharing_small_window_more_switch"));
                            Settings.Global.putInt(contentResolver, "screen_sharing_side_bar_switch", screenSharePrivacySwitchObject.optInt("screen_sharing_side_bar_switch"));
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "set screen privacy switch status error" + e);
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "jsonObject error:" + e.getMessage());
                }

                // jsonObject is not null here, because a parse failure would already have jumped
                // to the outer catch.
                if(IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())){
                    SafeCenterLog.logDebug(TAG, "isSupportIsolation to onRestore");

                    try {
                        // Entries are collected and written in one batch after the loop. If any
                        // entry is missing a key, getString, getLong or getInt throws, and nothing
                        // from the isolation list is written.
                        JSONArray isolationListArray = jsonObject.optJSONArray(APP_ISOLATION_LIST);
                        ArrayList<String> existIsolatedApps = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAllIsolatedPackageNames();
                        ArrayList<IsolationEntity> isolationEntityList = new ArrayList<>();
                        if (isolationListArray != null && isolationListArray.length() > 0) {
                            for (int i = 0; i < isolationListArray.length(); i++) {
                                String isolationAppStr = isolationListArray.get(i).toString();
                                JSONObject appJsonObject = new JSONObject(isolationAppStr);
                                String packageName = appJsonObject.getString("package_name");
                                String appName = appJsonObject.getString("app_name");
                                long moveInTime = appJsonObject.getLong("move_in_time");
                                long hasShowToastTime = appJsonObject.getLong("has_show_toast_time");
                                int isShowDialog = appJsonObject.getInt("is_show_dialog");
                                int isIsolationed = appJsonObject.getInt("is_isolationed");
                                int migrationTips = appJsonObject.getInt("migration_tips");

                                // Uses the same install check and duplicate check as the
                                // restriction loop, against the list of packages already isolated.
                                if (!AppForbiddenUtils.isAppInstalled(SafeCenterApp.getInstance(), packageName)) {
                                    VLog.i(TAG, packageName + " not install contains");
                                } else if (existIsolatedApps != null && existIsolatedApps.contains(packageName)) {
                                    VLog.i(TAG, packageName + " has already in app_isolation_list_table ");
                                } else {
                                    VLog.i(TAG, packageName + " is app_isolation_list_table  insert");
                                    IsolationEntity isolationEntity = new IsolationEntity();
                                    isolationEntity.packageName = packageName;
                                    isolationEntity.appName = appName;
                                    isolationEntity.moveInTime = moveInTime;
                                    isolationEntity.hasShowToastTime = hasShowToastTime;
                                    isolationEntity.isShowDialog = isShowDialog;
                                    isolationEntity.isIsolationed = isIsolationed;
                                    isolationEntity.migrationTips = migrationTips;
                                    isolationEntityList.add(isolationEntity);
                                }
                            }

                            // Runs even when every entry was skipped and the list is empty.
                            IsolationDao.getInstance(mContext).batchSetIsolated(isolationEntityList, true);
                            // A second progress report, for the isolation list, follows the one
                            // for the restriction list, so a device that supports isolation
                            // receives two onProgressCount calls.
                            progressCallBack.onProgressCount(isolationListArray.length(), isolationListArray.length());
                            VLog.i(TAG, "jsonObject array:" + isolationListArray.toString());
                        } else {
                            progressCallBack.onProgressCount(0, 0);
                        }
                    } catch (Exception e2) {
                        VLog.e(TAG, "set isolation list status error" + e2);
                    }
                }
            } catch (Exception e1) {
                VLog.e(TAG, "jsonObject error:" + e1.getMessage());
            }
            // Reached after the inner catches, so errors in the data still finish with code 0.
            progressCallBack.onFinish(0);
        } catch (Exception e3) {
            progressCallBack.onFinish(-1);
            VLog.e(TAG, "onRestore error:" + e3.toString());
            return false;
        } finally {
            // Runs on every exit, including the early return for an empty file, so a received file
            // is never used twice.
            deleteSafeCenterTransferFile();
        }
        return true;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        VLog.d(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        writeLength += len;
        if (recvStream != null) {
            try {
                recvStream.write(bytes, off, len);
                recvStream.flush();
            } catch (IOException e) {
                VLog.e(TAG, "onWrite IOException: ", e);
            }
        }
    }

    @Override
    public void onWriteFinish(int code) {
        VLog.d(TAG, "onWriteFinish() called with: code = [" + code + "]");
    }

    @Override
    public String getInfo(int arg0) {
        return "";
    }


}
