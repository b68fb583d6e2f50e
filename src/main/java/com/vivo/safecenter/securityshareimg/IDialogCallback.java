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

            IDialogCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // com.vivo.safecenter.securityshareimg.IDialogCallback
            public void onResult(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.safecenter.securityshareimg.IDialogCallback");
                    obtain.writeInt(z ? 1 : 0);
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i = IDialogCallbackStub.DEFAULT_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

    void onResult(boolean z) throws RemoteException;
}
