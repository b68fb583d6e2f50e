/*
 * Binder interface that reports a yes-or-no dialog result to a client. The proxy writes the
 * boolean as int 1 or 0 after the interface token, sends it as transaction 1, and rethrows any
 * exception the remote side wrote into the reply.
 */
package com.vivo.safecenter.securityshareimg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDialogCallback extends IInterface {

    public abstract class IDialogCallbackStub extends Binder implements IDialogCallback {
        public static final int DEFAULT_TRANSACTION;

        static {
            DEFAULT_TRANSACTION = 0;
        }

        static final class IDialogCallbackProxy implements IDialogCallback {
            private IBinder remote;

            /**
             * Wraps a binder that may live in another process; every call goes through
             * remote.transact.
             */
            IDialogCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // com.vivo.safecenter.securityshareimg.IDialogCallback
            public void onResult(boolean accepted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.safecenter.securityshareimg.IDialogCallback");
                    data.writeInt(accepted ? 1 : 0);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int defaultTransaction = IDialogCallbackStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    // Both pooled parcels are recycled whether the call succeeds or throws a
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

    void onResult(boolean accepted) throws RemoteException;
}
