/*
 * Binder interface that the conversion work uses to report progress counts and a final list back
 * to the client. The nested proxy writes each call into a pooled Parcel after the interface token
 * and sends it as transaction 1 for onProgress or 2 for onComplete. It then rethrows any exception
 * the remote side recorded in the reply.
 */
package com.vivo.safecenter.securityshareimg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ICallback extends IInterface {

    public abstract class ICallbackStub extends Binder implements ICallback {
        public static final int DEFAULT_TRANSACTION;

        static {
            DEFAULT_TRANSACTION = 0;
        }

        static final class ICallbackProxy implements ICallback {
            private IBinder remote;

            ICallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onProgress(int total, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.safecenter.securityshareimg.ICallback");
                    data.writeInt(total);
                    data.writeInt(progress);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int i3 = ICallbackStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain, so the finally block returns
                    // them even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onComplete(ArrayList uris) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.safecenter.securityshareimg.ICallback");
                    // writeTypedList writes the list size and then each element's parcelable form,
                    // so the receiving side must read it back with the matching typed-list reader.
                    data.writeTypedList(uris);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = ICallbackStub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onComplete(ArrayList uris) throws RemoteException;

    void onProgress(int total, int progress) throws RemoteException;
}
