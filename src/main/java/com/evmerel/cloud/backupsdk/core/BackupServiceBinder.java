/*
 * Serves the backup AIDL stub. Every incoming transaction first passes a package signature check
 * in onTransact. Calls that pass are forwarded unchanged to the IProvideMethod given at
 * construction, which picks the handler from the Bundle.
 */
package com.evmerel.cloud.backupsdk.core;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.interfaces.IProvideMethod;
import com.evmerel.cloud.backupsdk.utils.SdkLog;
import com.evmerel.cloud.backupsdk.utils.SignatureUtil;

/**
 * 备份服务 Binder 实现，负责处理客户端发起的 IPC 调用。
 */
public class BackupServiceBinder extends BackupAidlFromServer.Stub {

    private static final String TAG = "BackupServiceBinder";

    private final Context mContext;
    private final IProvideMethod mProvideMethod;

    public BackupServiceBinder(Context context, IProvideMethod providerMethod) {
        this.mProvideMethod = providerMethod;
        this.mContext = context;
    }

    /**
     * 调用服务接口的某个方法是通过该方法转发的
     */
    @Override
    public void invokeMethod(Bundle dataBundle, BackupCallBackAidlToClient callBackAidl) {
        // With no provider, the call is logged and dropped, and the client callback is never
        // invoked.
        if (mProvideMethod == null) {
            SdkLog.e(TAG, "invokeMethod: provider method is null");
            return;
        }
        mProvideMethod.dispatchByMethodName(dataBundle, callBackAidl);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // A UID can map to several packages. Only the first one is checked, and if none is found
        // the check receives null.
        String[] packageArray = mContext.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        String packageName = null;
        if (packageArray != null && packageArray.length > 0) {
            packageName = packageArray[0];
        }
        if (!SignatureUtil.isIncludePassport(mContext, packageName)) {
            // Throwing here stops the transaction before super.onTransact, so invokeMethod is
            // never reached for a package that fails the check.
            throw new RemoteException("onTransact: " + packageName + " signature is invalid!");
        }
        return super.onTransact(code, data, reply, flags);
    }
}
