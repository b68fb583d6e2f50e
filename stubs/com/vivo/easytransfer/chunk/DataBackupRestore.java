/*
 * Stand-in for the phone-clone SDK's data handler (com.vivo.easytransfer.chunk.DataBackupRestore), which
 * no registry serves. The app's subclass moves its data; EasyTransferService runs it. On the old phone:
 * onInit(MODE_GET_DATA), onBackup, onRead until -1, onReadFinish, onClose; on the new phone:
 * onInit(MODE_SET_DATA), onWrite per part, onWriteFinish, onRestore, onClose.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    /** onInit mode of the sending phone. */
    public static final int MODE_GET_DATA = 4;
    /** onInit mode of the receiving phone. */
    public static final int MODE_SET_DATA = 5;

    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);

    /** The next part of the data in bytes; the count read, or -1 at the end. */
    public abstract int onRead(byte[] bytes);

    public abstract void onReadFinish(int code);

    public abstract void onWrite(byte[] bytes, int off, int len);

    public abstract void onWriteFinish(int code);

    public abstract String getInfo(int type);

    /** Ends the session; subclasses release their streams after calling this. */
    public void onClose() {
    }
}
