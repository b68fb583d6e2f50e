/*
 * Stand-in for the phone-clone SDK's service (com.vivo.easytransfer.service.EasyTransferService), which no
 * registry serves. The phone-clone app is not rebuilt: the service runs the app's DataBackupRestore (the
 * class named by the service's meta-data META_DATA_CHUNK) for an in-process client that binds it:
 * backup() gives the data the old phone would send, restore(data) takes it on the new phone.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;

public class EasyTransferService extends Service {
    /** Service meta-data: the class name of the app's DataBackupRestore. */
    public static final String META_DATA_CHUNK = "easytransfer.data_backup_restore";
    private static final String TAG = "EasyTransferService";
    private static final int BUFFER_SIZE = 4096;

    private final IBinder binder = new LocalBinder();

    /** What an in-process client gets from bindService. */
    public final class LocalBinder extends Binder {
        public EasyTransferService getService() {
            return EasyTransferService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The data of this app to send, or null when the app has none to give. */
    public byte[] backup() {
        DataBackupRestore chunk = createChunk();
        if (chunk == null) {
            return null;
        }
        try {
            if (!chunk.onInit(this, DataBackupRestore.MODE_GET_DATA) || !chunk.onBackup(new LogProgress("backup"))) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = chunk.onRead(buffer)) >= 0) {
                out.write(buffer, 0, length);
            }
            chunk.onReadFinish(0);
            return out.toByteArray();
        } finally {
            chunk.onClose();
        }
    }

    /** Hands data sent from the old phone to this app; true when the app restored it. */
    public boolean restore(byte[] data) {
        DataBackupRestore chunk = createChunk();
        if (chunk == null || data == null) {
            return false;
        }
        try {
            if (!chunk.onInit(this, DataBackupRestore.MODE_SET_DATA)) {
                return false;
            }
            for (int off = 0; off < data.length; off += BUFFER_SIZE) {
                chunk.onWrite(data, off, Math.min(BUFFER_SIZE, data.length - off));
            }
            chunk.onWriteFinish(0);
            return chunk.onRestore(new LogProgress("restore"));
        } finally {
            chunk.onClose();
        }
    }

    private DataBackupRestore createChunk() {
        try {
            ServiceInfo info = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
                    PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_DATA_CHUNK);
            if (name == null) {
                Log.e(TAG, "no " + META_DATA_CHUNK + " meta-data");
                return null;
            }
            return (DataBackupRestore) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create the data handler", e);
            return null;
        }
    }

    private static final class LogProgress implements ProgressCallBack {
        private final String step;

        LogProgress(String step) {
            this.step = step;
        }

        @Override
        public void onStart(int code) {
            Log.d(TAG, step + " start " + code);
        }

        @Override
        public void onProgressCount(long done, long total) {
            Log.d(TAG, step + " progress " + done + "/" + total);
        }

        @Override
        public void onFinish(int code) {
            Log.d(TAG, step + " finish " + code);
        }
    }
}
