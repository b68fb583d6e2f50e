/*
 * Server side of the ISecureShareImg binder interface; it reaches its SecureShareImgService by
 * casting itself to SecureShareImgServiceBinder. Code 1 checks arguments and queues a conversion
 * on the service executor, and code 2 cancels that queued work. Code 3 checks images for photo
 * parameters and location data, code 4 answers whether permission is recorded, and code 5 posts
 * the dialog task to the main thread. Caller uris are turned into file paths through the content
 * resolver before their EXIF data is read.
 */
package com.vivo.safecenter.securityshareimg;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import app.exif.ExifUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SecureShareImgStub extends Binder implements IInterface {
    /**
     * Registers this object as the local implementation for the descriptor, so queryLocalInterface
     * in the same process returns it directly instead of a proxy.
     */
    public SecureShareImgStub() {
        attachInterface(this, "com.vivo.safecenter.securityshareimg.ISecureShareImg");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    // Resolves a content uri to its file path through the "_data" column, or null
    private static String uriToPath(Context context, Uri uri) {
        String path = null;
        // Uris with an empty string form or no scheme are rejected at once. Any scheme other than
        // content, such as file, also ends with a null path.
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && !TextUtils.isEmpty(uri.getScheme())) {
            ExifUtils.logDebug("UriUtils", "uri is " + uri);
            if ("content".equals(uri.getScheme())) {
                String[] projection = {"_data"};
                // The cursor is closed by try-with-resources. A missing _data column makes
                // getColumnIndexOrThrow throw, which is caught and leaves the path null.
                try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        ExifUtils.logDebug("UriUtils", "realPath:" + path);
                    }
                } catch (Exception e) {
                    ExifUtils.logWarn("UriUtils", "uriToPath: unused= " + e);
                }
            }
        } else {
            ExifUtils.logDebug("UriUtils", "uri is Illegal");
        }
        return path;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The interface transaction only returns the descriptor. Every other code first checks the
        // caller's token with enforceInterface, which throws SecurityException on a mismatch, and
        // then reads arguments in the order the client wrote them.
        if (code != IBinder.INTERFACE_TRANSACTION) {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // Codes outside 1 to 5 go to the default Binder handling.
                                return super.onTransact(code, data, reply, flags);
                            }
                            data.enforceInterface("com.vivo.safecenter.securityshareimg.ISecureShareImg");
                            // A null binder gives a null callback. A binder from this process is
                            // used directly through queryLocalInterface; any other binder is
                            // wrapped in a proxy.
                            IBinder dialogBinder = data.readStrongBinder();
                            IDialogCallback dialogCallback;
                            if (dialogBinder == null) {
                                dialogCallback = null;
                            } else {
                                IInterface localInterface = dialogBinder.queryLocalInterface("com.vivo.safecenter.securityshareimg.IDialogCallback");
                                dialogCallback = localInterface != null && localInterface instanceof IDialogCallback
                                        ? (IDialogCallback) localInterface
                                        : new IDialogCallback.IDialogCallbackStub.IDialogCallbackProxy(dialogBinder);
                            }
                            SecureShareImgServiceBinder serviceBinder = (SecureShareImgServiceBinder) this;
                            SafeCenterLog.logDebug("SecureShareImgService", "showPhotoSensitiveDialog");
                            // Posted to the main handler so the dialog is built there. The reply
                            // is sent at once, and the user's answer arrives later through the
                            // callback.
                            SafeCenterApp.getMainHandler().post(new PhotoDialogTask(serviceBinder, dialogCallback));
                            reply.writeNoException();
                        } else {
                            data.enforceInterface("com.vivo.safecenter.securityshareimg.ISecureShareImg");
                            ContentResolver contentResolver = ((SecureShareImgServiceBinder) this).service.getContentResolver();
                            int setupStatus = Settings.Secure.getInt(contentResolver, "setupwizard_safecenter_status", -1);
                            int mediaStatus = Settings.Secure.getInt(contentResolver, "safecenter_setupwizard_media_status", -1);
                            SafeCenterLog.logDebug("SecureShareImgService", "param3 is " + setupStatus + ",param4 is " + mediaStatus);
                            int hasUserPermission = 0;
                            // The result is 1 when the setup status is unset (-1) or the media
                            // status is already 1. Otherwise it is 1 only when the media status is
                            // unset and the setup status is 1, which also stores a media status of
                            // 1. For example, setup 1 with media -1 gives 1 and writes the
                            // setting, while setup 0 with media -1 gives 0.
                            if (setupStatus != -1 && mediaStatus != 1) {
                                // permission granted during setup but not yet recorded
                                if (mediaStatus == -1 && setupStatus == 1) {
                                    Settings.Secure.putInt(contentResolver, "safecenter_setupwizard_media_status", 1);
                                    hasUserPermission = 1;
                                }
                            } else {
                                hasUserPermission = 1;
                            }
                            reply.writeNoException();
                            // The int follows writeNoException, so clients read the exception
                            // header before the result.
                            reply.writeInt(hasUserPermission);
                        }
                    } else {
                        data.enforceInterface("com.vivo.safecenter.securityshareimg.ISecureShareImg");
                        List uris = data.createTypedArrayList(Uri.CREATOR);
                        SecureShareImgServiceBinder serviceBinder = (SecureShareImgServiceBinder) this;
                        Iterator iterator = uris.iterator();
                        // Each flag stays true once set, so later files are checked only for what
                        // is still missing. The loop stops once both flags are true. Uris with no
                        // resolvable path are skipped, and an empty list reports false for both.
                        boolean hasPhotoPara = false;
                        boolean hasGpsPara = false;
                        while (iterator.hasNext()) {
                            Uri uri = (Uri) iterator.next();
                            Context context = serviceBinder.service;
                            String path = uriToPath(context, uri);
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            File file = new File(path);
                            if (!hasPhotoPara) {
                                hasPhotoPara = ExifUtils.hasPhotoParameters(file);
                            }
                            if (!hasGpsPara) {
                                hasGpsPara = ExifUtils.hasLocation(file);
                            }
                            if (hasPhotoPara && hasGpsPara) {
                                break;
                            }
                        }
                        ExifUtils.logDebug("havePhotoOrGPSPara", "param1 :" + hasPhotoPara + "   param2 :" + hasGpsPara);
                        boolean[] checkHavePhotoParaOrLocation = {hasPhotoPara, hasGpsPara};
                        reply.writeNoException();
                        reply.writeBooleanArray(checkHavePhotoParaOrLocation);
                    }
                } else {
                    data.enforceInterface("com.vivo.safecenter.securityshareimg.ISecureShareImg");
                    SecureShareImgService service = ((SecureShareImgServiceBinder) this).service;
                    // Only the most recently submitted conversion is tracked. cancel(true) may
                    // interrupt it if it is already running, and nothing happens when no task is
                    // pending or it has finished.
                    if (service.pendingTask != null && !service.pendingTask.isDone()) {
                        service.pendingTask.cancel(true);
                    }
                    reply.writeNoException();
                }
            } else {
                data.enforceInterface("com.vivo.safecenter.securityshareimg.ISecureShareImg");
                String type = data.readString();
                String pkgName = data.readString();
                ArrayList uris = data.createTypedArrayList(Uri.CREATOR);
                IBinder callbackBinder = data.readStrongBinder();
                ICallback callback;
                if (callbackBinder == null) {
                    callback = null;
                } else {
                    IInterface localInterface = callbackBinder.queryLocalInterface("com.vivo.safecenter.securityshareimg.ICallback");
                    callback = localInterface != null && localInterface instanceof ICallback
                            ? (ICallback) localInterface
                            : new ICallback.ICallbackStub.ICallbackProxy(callbackBinder);
                }
                SecureShareImgServiceBinder serviceBinder = (SecureShareImgServiceBinder) this;
                // Checks run in the order type, uris, callback, with "all", "photoParameters" and
                // "location" as the accepted types. A thrown exception goes back through the
                // binder reply before anything is registered or queued.
                if (!TextUtils.equals("all", type) && !TextUtils.equals("photoParameters", type)
                        && !TextUtils.equals("location", type)) {
                    throw new IllegalArgumentException("type is error");
                }
                if (uris == null || uris.size() == 0) {
                    throw new IllegalArgumentException("null or count is 0");
                }
                if (callback == null) {
                    throw new IllegalArgumentException("callback can not be null");
                }
                SecureShareImgService service = serviceBinder.service;
                // The callback is registered, clearShareImgs runs, and then the task is submitted.
                // The returned future replaces any earlier pendingTask, so code 2 can cancel only
                // this latest one.
                service.callbacks.register(callback);
                service.clearShareImgs();
                ExifUtils.logDebug("startConvert", "pkgName:" + pkgName + " type:" + type);
                service.pendingTask = service.executor.submit(new ConvertTask(serviceBinder, type, pkgName, uris, callback));
                reply.writeNoException();
            }
        } else {
            reply.writeString("com.vivo.safecenter.securityshareimg.ISecureShareImg");
        }
        return true;
    }
}
