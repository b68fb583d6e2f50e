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
            public void onProgress(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.safecenter.securityshareimg.ICallback");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i3 = ICallbackStub.DEFAULT_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onComplete(ArrayList arrayList) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.safecenter.securityshareimg.ICallback");
                    obtain.writeTypedList(arrayList);
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int i = ICallbackStub.DEFAULT_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void onComplete(ArrayList arrayList) throws RemoteException;

    void onProgress(int i, int i2) throws RemoteException;
}
