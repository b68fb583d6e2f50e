/*
 * Strips location or camera metadata from images before they are shared, and returns MediaStore
 * content URIs that other apps can read. convertUris turns each input URI into a local file,
 * copying content URIs into imageDir. It checks the file for metadata, makes sure MediaStore has a
 * row for it, strips the metadata, and grants read access to the resulting URI. Progress and the
 * final list go to every callback registered in callbacks. onCreate must run first, because it
 * sets imageDir and the executor that onDestroy shuts down. A broadcast receiver shows, hides or
 * dismisses the shared dialog as calls, alarms and home or recents actions happen, and
 * clearShareImgs empties imageDir while keeping its .nomedia marker.
 */
package com.vivo.safecenter.securityshareimg;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.NamedThreadFactory;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.exif.ExifUtils;
import app.exif.FileNameUtils;
import app.exif.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import vivo.util.VLog;

public class SecureShareImgService extends Service {
    private static final String TAG = "SecureShareImgService";

    /**
     * Null until assigned by other code; the receiver and onDestroy null-check it before every
     * use, and onDestroy clears it after dismissing.
     */
    Dialog dialog;
    /**
     * Holds the remote listeners for onProgress and onComplete; convertUris removes the callback
     * it was given when the batch ends or is cancelled.
     */
    RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();
    /**
     * Built with this service as its back-reference and handed unchanged to every client in
     * onBind.
     */
    SecureShareImgStub binder = new SecureShareImgServiceBinder(this);

    ExecutorService executor;
    /**
     * Checked after each image in convertUris; once it reports cancelled, the batch stops without
     * sending onComplete.
     */
    Future<?> pendingTask;
    /**
     * 清除本地保存的分享图片及其媒体库记录
     * */
    void clearShareImgs() {
        // Depends on imageDir being set in onCreate; if the directory is missing it is only
        // created, so nothing is deleted on that call.
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.exists() && dir.isDirectory()) {
            if (dir.listFiles() != null) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // The .nomedia marker is kept so the media scanner goes on ignoring this
                        // directory; every other entry is deleted.
                        if (".nomedia".equalsIgnoreCase(file.getName())) {
                            continue;
                        }
                        file.delete();
                        // Only on API 29 are the MediaStore rows of the deleted files removed too;
                        // on other versions the rows are left in place.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            Cursor cursor = null;
                            try {
                                ContentResolver resolver = this.getContentResolver();
                                // For package name p the pattern is %p%, which only narrows the
                                // rows coarsely; the exact path comparison below picks the row to
                                // delete.
                                String mFilePath = "%" + this.getPackageName() + "%";
                                cursor = resolver.query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                        new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                                        MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{mFilePath}, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    ExifUtils.logDebug("delete", "count = " + cursor.getCount());
                                    while (cursor.moveToNext()) {
                                        int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                        if (dataColumnIndex >= 0) {
                                            String mFilePath2 = cursor.getString(dataColumnIndex);
                                            ExifUtils.logDebug("delete", "data = " + mFilePath2);
                                            String filePath = file.getAbsolutePath();
                                            //过滤特殊字符
                                            if (mFilePath2 != null) {
                                                // Stored paths may hold carriage returns or line
                                                // feeds, so these are removed before the equals
                                                // check against the absolute path.
                                                mFilePath2 = mFilePath2.replace("\r", "").replace("\n", "");
                                            }
                                            if (filePath.equals(mFilePath2)) {
                                                int idColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                                                if (idColumnIndex >= 0) {
                                                    int id = cursor.getInt(idColumnIndex);
                                                    ExifUtils.logDebug("delete", "id = " + id);
                                                    String selection = MediaStore.Files.FileColumns._ID + " =?";
                                                    String[] whereArgs = new String[]{String.valueOf(id)};
                                                    int numRemoved = resolver.delete(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), selection, whereArgs);
                                                    ExifUtils.logDebug("delete", "numRemoved = " + numRemoved);
                                                    // Only the first row whose path matches exactly is
                                                    // deleted for each file.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ExifUtils.logDebug("delete", "cursor is null");
                                }
                            } catch (Exception ex2) {
                                VLog.e("FilesUtils", "deleteUriFromMedia", ex2);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Ensured on every call, so the marker exists even when the directory was just created; a
        // failure to create it is only logged.
        File fileForNoMedia = new File(imageDir + File.separator + ".nomedia");
        if (!fileForNoMedia.exists()) {
            try {
                fileForNoMedia.createNewFile();
            } catch (IOException e) {
                VLog.e(TAG, "createNewFile", e);
            }
        }
    }

    /**
     * Produces one output URI per input, in the same order; any step that fails keeps the original
     * URI for that position. mode picks what counts as metadata: "location" checks only location,
     * "all" checks location or photo parameters, and any other value checks photo parameters only.
     * The same mode is passed on to stripExif.
     */
    void convertUris(String mode, String targetPackage, final List imageUris, final ICallback callback) {
        int total = imageUris.size();
        final ArrayList<Uri> resultUris = new ArrayList<>();
        // Sends progress about every tenth of the batch. For 25 images step is 2, so onProgress
        // fires after items 2, 4 … 24, and the final call reports 25 of 25. Below 20 images step
        // is 1, so every item is reported.
        final int step = Math.max(total / 10, 1);
        int reported = 0;
        for (int i = 0; i < total; i++) {
            Uri uri = (Uri) imageUris.get(i);
            ExifUtils.logDebug("convert", "origin uri:" + uri);
            Uri result = uri;
            // Checked for each image; without read permission the original URI is kept unchanged.
            boolean hasPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Labelled block: break convert jumps straight to recording result, which at that
            // point still holds the original URI.
            convert:
            if (!hasPermission) {
                ExifUtils.logDebug("convert", "not have READ_EXTERNAL_STORAGE permission");
            } else {
                File converted;
                // 将uri解析为本地文件，content类型的uri会拷贝到分享目录
                resolve: {
                    // A null URI, an empty string or a missing scheme produces no file.
                    if (uri == null || TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(uri.getScheme())) {
                        ExifUtils.logDebug("uriToFile", "uri is Illegal");
                        converted = null;
                        break resolve;
                    }
                    if ("content".equals(uri.getScheme())) {
                        String realPath = null;
                        // Reads the _data column to find the real path; a null cursor falls back
                        // to UriUtils.toFile and skips the copy.
                        try (Cursor pathCursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                            if (pathCursor == null) {
                                ExifUtils.logDebug("uriToFile", "cursor is null");
                                converted = UriUtils.toFile(uri);
                                break resolve;
                            }
                            if (pathCursor.moveToFirst()) {
                                realPath = pathCursor.getString(pathCursor.getColumnIndexOrThrow("_data"));
                                ExifUtils.logDebug("uriToFile", "realPath:" + realPath);
                            }
                        } catch (Exception e) {
                            realPath = null;
                            ExifUtils.logException("UriUtils", "", e);
                        }
                        String name;
                        // The base name is the text between the last separator and the last dot,
                        // so /a/b/photo.jpg gives photo. Without both marks in that order, the
                        // current time in milliseconds is used instead.
                        if (TextUtils.isEmpty(realPath)) {
                            name = String.valueOf(System.currentTimeMillis());
                        } else {
                            int lastSeparator = realPath.lastIndexOf(File.separator);
                            int lastDot = realPath.lastIndexOf('.');
                            if (lastSeparator != -1 && lastDot != -1 && lastSeparator < lastDot
                                    && lastDot + 1 <= realPath.length()) {
                                name = realPath.substring(lastSeparator + 1, lastDot);
                            } else {
                                name = String.valueOf(System.currentTimeMillis());
                            }
                        }
                        // The copy lands in imageDir under the derived name plus the source's
                        // extension, so two sources with the same name overwrite each other.
                        converted = new File(imageDir + File.separator + name + "." + FileNameUtils.getFileExtension(realPath));
                        // Without a real path there is nothing to copy, and the URI yields no
                        // file.
                        if (realPath == null) {
                            converted = null;
                            break resolve;
                        }
                        // Copies in 10 KB chunks, and success leaves converted pointing at the
                        // copy. If the copy throws, control falls through to the path lookup
                        // below, which treats the URI's own path as a file path.
                        try (InputStream in = new FileInputStream(new File(realPath));
                             FileOutputStream out = new FileOutputStream(converted)) {
                            byte[] buffer = new byte[10240];
                            int read;
                            while ((read = in.read(buffer)) >= 0) {
                                out.write(buffer, 0, read);
                            }
                            break resolve;
                        } catch (Exception e) {
                            ExifUtils.logException("UriUtils", "content", e);
                        }
                    }
                    // Non-content schemes, and content URIs whose copy failed, use the decoded URI
                    // path directly and not a copy, so later stripping changes that file itself.
                    String encodedPath = uri.getEncodedPath();
                    if (TextUtils.isEmpty(encodedPath)) {
                        converted = null;
                        break resolve;
                    }
                    String path = Uri.decode(encodedPath);
                    // Looks the path up among MediaStore images; when several rows match, the id
                    // and path of the last row are kept.
                    try (Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id", "_data"}, "(_data=?)", new String[]{path}, null)) {
                        if (imageCursor == null) {
                            converted = null;
                            break resolve;
                        }
                        imageCursor.moveToFirst();
                        int imageId = 0;
                        while (!imageCursor.isAfterLast()) {
                            imageId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow("_id"));
                            path = imageCursor.getString(imageCursor.getColumnIndexOrThrow("_data"));
                            imageCursor.moveToNext();
                        }
                        // No matching row leaves imageId at 0, which yields no file.
                        if (imageId == 0 || TextUtils.isEmpty(path)) {
                            converted = null;
                            break resolve;
                        }
                    } catch (Exception e) {
                        // A query exception is only logged; converted is still built from the
                        // decoded path on the next line.
                        ExifUtils.logException("UriUtils", "EXTERNAL_CONTENT_URI", e);
                    }
                    converted = new File(path);
                }
                // Only a regular file continues; null or a non-file keeps the original URI.
                if (converted == null) {
                    ExifUtils.logDebug("convert", "fileConvert is null");
                } else if (!converted.isFile()) {
                    ExifUtils.logDebug("convert", "fileConvert is not file");
                } else {
                    String convertPath = converted.getAbsolutePath();
                    ExifUtils.logDebug("convert", "convertPath = " + convertPath);
                    boolean needDeleteImageInfo;
                    // A detection exception counts as no metadata, so the original URI is shared.
                    try {
                        if (!TextUtils.isEmpty(convertPath)) {
                            File convertFile = new File(convertPath);
                            if (!"all".equals(mode)) {
                                needDeleteImageInfo = "location".equals(mode)
                                        ? ExifUtils.hasLocation(convertFile) : ExifUtils.hasPhotoParameters(convertFile);
                            } else {
                                needDeleteImageInfo = ExifUtils.hasPhotoParameters(convertFile) || ExifUtils.hasLocation(convertFile);
                            }
                        } else {
                            needDeleteImageInfo = false;
                        }
                    } catch (Exception e) {
                        ExifUtils.logWarn("ImageInfoUtils", "needDeleteImageInfo," + e.getMessage());
                        needDeleteImageInfo = false;
                    }
                    if (!needDeleteImageInfo) {
                        ExifUtils.logDebug("convert", "not need delete");
                    } else {
                        // Stays -1 unless MediaStore already has a row with exactly this path.
                        int id = -1;
                        ContentResolver resolver = this.getContentResolver();
                        Cursor cursor = null;
                        try {
                            // Uses the same coarse package-name LIKE query as clearShareImgs, with
                            // an exact match after CR/LF removal.
                            String mFilePath = "%" + this.getPackageName() + "%";
                            cursor = resolver.query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                                    MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{mFilePath}, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                ExifUtils.logDebug("query", "count = " + cursor.getCount());
                                while (true) {
                                    if (!cursor.moveToNext()) {
                                        break;
                                    } else {
                                        int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                        if (dataColumnIndex >= 0) {
                                            String mFilePath2 = cursor.getString(dataColumnIndex);
                                            ExifUtils.logDebug("query", "data = " + mFilePath2);
                                            String filePath = convertPath;
                                            if (mFilePath2 != null) {
                                                mFilePath2 = mFilePath2.replace("\r", "").replace("\n", "");
                                            }
                                            if (filePath.equals(mFilePath2)) {
                                                int idColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                                                if (idColumnIndex >= 0) {
                                                    id = cursor.getInt(idColumnIndex);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                ExifUtils.logDebug("query", "cursor is null");
                            }
                        } catch (Exception ex2) {
                            VLog.e(TAG, "queryUriFromMedia", ex2);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Adds a MediaStore row for the file when none exists; if the insert fails
                        // or the file is gone, break convert returns the original URI.
                        if (id == -1) {
                            Uri insertUri = null;
                            if (!converted.exists()) {
                                ExifUtils.logDebug("insert", "insert file not exsit");
                            } else {
                                Context context = this.getApplicationContext();
                                ContentResolver contentResolver = context.getContentResolver();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.MediaColumns.DATA, converted.getAbsolutePath());
                                contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, converted.getName());
                                insertUri = contentResolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                            }
                            if (insertUri == null) {
                                ExifUtils.logDebug("convert", "insertUri is null return uriOrigin");
                                result = uri;
                                break convert;
                            } else {
                                ExifUtils.logDebug("convert", "insertUri = " + insertUri);
                            }
                        }
                        // A second lookup fetches the id of the row that now exists, whether it
                        // was found above or just inserted.
                        Uri mediaUri = null;
                        if (!converted.exists()) {
                            ExifUtils.logDebug("create", "create file not exsit");
                        } else {
                            int id2 = -1;
                            boolean mediaCursorEmpty = false;
                            ContentResolver resolver2 = this.getContentResolver();
                            Cursor cursor2 = null;
                            try {
                                String mFilePath3 = "%" + this.getPackageName() + "%";
                                cursor2 = resolver2.query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                        new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                                        MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{mFilePath3}, null);
                                if (cursor2 != null && cursor2.getCount() > 0) {
                                    ExifUtils.logDebug("create", "count = " + cursor2.getCount());
                                    while (true) {
                                        if (!cursor2.moveToNext()) {
                                            break;
                                        } else {
                                            int dataColumnIndex2 = cursor2.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                            if (dataColumnIndex2 >= 0) {
                                                String mFilePath4 = cursor2.getString(dataColumnIndex2);
                                                ExifUtils.logDebug("create", "data = " + mFilePath4);
                                                String filePath2 = converted.getAbsolutePath();
                                                if (mFilePath4 != null) {
                                                    mFilePath4 = mFilePath4.replace("\r", "").replace("\n", "");
                                                }
                                                if (filePath2.equals(mFilePath4)) {
                                                    int idColumnIndex2 = cursor2.getColumnIndex(MediaStore.Files.FileColumns._ID);
                                                    ExifUtils.logDebug("create", "columnIndex = " + idColumnIndex2);
                                                    if (idColumnIndex2 >= 0) {
                                                        id2 = cursor2.getInt(idColumnIndex2);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ExifUtils.logDebug("create", "cursor is null");
                                    // Marks that no rows came back, which stops a media URI from
                                    // being built below.
                                    mediaCursorEmpty = true;
                                }
                            } catch (Exception ex22) {
                                VLog.e(TAG, "createUriFromMedia", ex22);
                            } finally {
                                if (cursor2 != null) {
                                    cursor2.close();
                                }
                            }
                            // A content URI is built only on API 29 and above; for id2 42 it is
                            // the external files content URI with "42" appended.
                            if (!mediaCursorEmpty && id2 != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                mediaUri = Uri.withAppendedPath(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "" + id2);
                            }
                        }
                        ExifUtils.logDebug("convert", "mediaUri = " + mediaUri);
                        // Without a media URI the original is shared, and the file is left
                        // unstripped.
                        if (mediaUri == null) {
                            ExifUtils.logDebug("convert", "mediaUri is null return uriOrigin");
                            result = uri;
                        } else {
                            // Stripping runs on the file in place, and only after a media URI
                            // exists for it.
                            boolean removeResult = ExifUtils.stripExif(converted, mode);
                            ExifUtils.logDebug("convert", "clear result:"
                                    + removeResult + "; fileConvert.exists:" + converted.exists()
                                    + "; fileConvert.isFile:" + converted.isFile() + "; fileConvert.length:" + converted.length());
                            // The media URI is returned only when stripping reports success and
                            // the file still exists, is a regular file and is non-empty.
                            if (!removeResult || !converted.exists() || !converted.isFile() || converted.length() <= 0) {
                                ExifUtils.logDebug("convert", "return uriOrigin");
                                result = uri;
                            } else {
                                result = mediaUri;
                                ExifUtils.logDebug("convert", "return modified success");
                                // Read access goes to the "android" package; it also goes to the
                                // intent resolver when the API level is at least 34 or the release
                                // string is "14", and to targetPackage when one is given.
                                grantUriPermission("android", result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || "14".equals(Build.VERSION.RELEASE)) {
                                    grantUriPermission("com.android.intentresolver", result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    ExifUtils.logDebug("convert", "grant permission to com.android.intentresolver");
                                }

                                ExifUtils.logDebug("convert", "grant permission");
                                if (!TextUtils.isEmpty(targetPackage)) {
                                    grantUriPermission(targetPackage, result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                        }
                    }
                }
            }
            ExifUtils.logDebug("convert", "result uri:" + result);
            resultUris.add(result);
            // Cancellation is checked after each image is recorded; the callback is then
            // unregistered, and neither final progress nor onComplete is sent.
            if (pendingTask != null && pendingTask.isCancelled()) {
                callbacks.unregister(callback);
                return;
            }
            reported++;
            if (reported < step) {
                continue;
            } else {
                // The last item never sends an intermediate report, so total of total is sent
                // exactly once, by the call after the loop.
                if (i + 1 < total) {
                    notifyProgress(total, i + 1);
                    reported = 0;
                }
                continue;
            }
        }
        notifyProgress(total, total);
        // onComplete goes to every registered callback, not only the one passed in; a failing
        // callback is logged and the others still receive the list.
        for (int i = 0, count = callbacks.beginBroadcast(); i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onComplete(resultUris);
            } catch (Exception e) {
                VLog.e(TAG, "", e);
            }
        }
        callbacks.finishBroadcast();
        // Removes the caller's callback once it has the result, so later broadcasts no longer
        // reach it.
        callbacks.unregister(callback);
    }

    /**
     * Each beginBroadcast is paired with finishBroadcast, as RemoteCallbackList requires before
     * another broadcast can start.
     */
    private void notifyProgress(int total, int p) {
        for (int i = 0, count = callbacks.beginBroadcast(); i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onProgress(total, p);
            } catch (Exception e) {
                VLog.e(TAG, "", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Absolute path of the share directory; null until onCreate sets it.
     */
    private String imageDir;

    /**
     * 监听与home,recent按钮操作相关的系统事件
     * */
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Call state is read for every broadcast, whatever its action. Any event that arrives
            // while the phone is idle shows the dialog again, and while it is ringing the dialog
            // is hidden.
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Service.TELEPHONY_SERVICE);
            if (tm != null) {
                final int callState = tm.getCallState();
                switch (callState) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        //挂断电话
                        VLog.i(TAG, "onReceive CALL_STATE_IDLE: ");
                        if (dialog != null) {
                            dialog.show();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        VLog.i(TAG, "onReceive CALL_STATE_RINGING: ");
                        if (dialog != null) {
                            dialog.hide();
                        }
                        break;
                    default:
                        break;
                }
            }
            if (intent != null) {
                String action = intent.getAction();
                VLog.i(TAG, "onReceive action: " + action);
                // A gesture start, or a close-system-dialogs broadcast whose reason is homekey or
                // recentapps, dismisses the dialog rather than only hiding it.
                if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action)) {
                    SafeCenterLog.logDebug(TAG, "ACTION_HOME_GESTURE_STATE");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    SafeCenterLog.logDebug(TAG, "ACTION_HOME_CLICK_STATE");
                    try {
                        // The reason extra is read inside try, so a failure is only logged and the
                        // later action checks still run.
                        String reson = intent.getStringExtra("reason");
                        SafeCenterLog.logDebug(TAG, "onReceive >> action = " + Intent.ACTION_CLOSE_SYSTEM_DIALOGS + " ,reson = " + reson);
                        if (TextUtils.equals("homekey", reson) || TextUtils.equals("recentapps", reson)) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, e.getMessage());
                    }
                }
                // The alarm begin action hides the dialog and the end action shows it again, the
                // same way ringing and idle are handled.
                if ("com.cn.google.AlertClock.ALARM_ALERT_begin".equals(action)) {
                    if (dialog != null) {
                        dialog.hide();
                    }
                }
                if ("com.cn.google.AlertClock.ALARM_ALERT_end".equals(action)) {
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        }
    };

    boolean started;
    SecureShareImgService instance;

    void registerSystemReceiver() {
        // The filter collects gesture, close-system-dialogs, phone-state and alarm actions for
        // systemEventReceiver.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("com.cn.google.AlertClock.ALARM_ALERT_begin");
        filter.addAction("com.cn.google.AlertClock.ALARM_ALERT_end");
        // Registers on the application object with RECEIVER_EXPORTED, so broadcasts from other
        // apps arrive; nothing is registered when the instance is null.
        if (SafeCenterApp.getInstance() != null) {
            SafeCenterApp.getInstance().registerReceiver(systemEventReceiver, filter, Context.RECEIVER_EXPORTED);
            VLog.i(TAG, "registerSystemClickListener mBroadcastReceiver: " + systemEventReceiver);
        }
    }

    /**
     * 系统事件监听注销
     */
    void unregisterSystemReceiver() {
        // Unregistering a receiver that is not registered throws; that exception is logged and
        // ignored.
        if (SafeCenterApp.getInstance() != null) {
            try {
                SafeCenterApp.getInstance().unregisterReceiver(systemEventReceiver);
                VLog.i(TAG, "unRegisterSystemClickListener mBroadcastReceiver: " + systemEventReceiver);
            } catch (Exception e) {
                SafeCenterLog.logDebug(TAG, e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Takes the first external media directory and puts the hidden .security_share_imgs
        // subdirectory in it.
        File dir = getExternalMediaDirs()[0];
        imageDir = new File(dir, ".security_share_imgs").getAbsolutePath();
        // A single worker thread, so tasks submitted to it run one at a time.
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create("safecenter_secure_share_img"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VLog.d(TAG, "onDestroy");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        // shutdownNow interrupts a running task and drops any queued ones.
        executor.shutdownNow();
    }
}
