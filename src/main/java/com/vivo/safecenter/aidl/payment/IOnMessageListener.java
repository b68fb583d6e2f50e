/*
 * Binder IPC contract that delivers a PaymentResult, or null, through either of two calls,
 * onMessageArrived (code 1) or callback (code 2), neither returning a value. Stub.asInterface
 * returns the in-process object when there is one and otherwise wraps the binder in Proxy, which
 * marshals the result and blocks in transact. On the receiving side Stub.onTransact rebuilds the
 * result with PaymentResult.CREATOR and calls the subclass. Proxy's static fallback, set once
 * through Stub.setDefaultImpl, is used only for calls the remote side did not handle.
 */
package com.vivo.safecenter.aidl.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnMessageListener extends IInterface {
    /**
     * onTransact checks this with enforceInterface on every request, against the token that Proxy
     * writes first.
     */
    String DESCRIPTOR = "com.vivo.safecenter.aidl.payment.IOnMessageListener";

    void callback(PaymentResult paymentResult) throws RemoteException;

    void onMessageArrived(PaymentResult paymentResult) throws RemoteException;

    /**
     * No-op implementation: both calls ignore their argument, and asBinder returns null.
     */
    public static class Default implements IOnMessageListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.vivo.safecenter.aidl.payment.IOnMessageListener
        public void callback(PaymentResult paymentResult) throws RemoteException {
        }

        @Override // com.vivo.safecenter.aidl.payment.IOnMessageListener
        public void onMessageArrived(PaymentResult paymentResult) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IOnMessageListener {
        /**
         * onTransact and Proxy use the literals 1 and 2 rather than these constants, so any
         * renumbering has to change all three places.
         */
        static final int TRANSACTION_callback = 2;
        static final int TRANSACTION_onMessageArrived = 1;

        public Stub() {
            attachInterface(this, IOnMessageListener.DESCRIPTOR);
        }

        public static IOnMessageListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IOnMessageListener.DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IOnMessageListener)) {
                return new Proxy(binder);
            }
            return (IOnMessageListener) localInterface;
        }

        public static IOnMessageListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Same once-only rule as the other interfaces: a second call throws, and a first call with
         * null returns false.
         */
        public static boolean setDefaultImpl(IOnMessageListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override // android.os.IInterface, android.os.IBinder
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                parcel.enforceInterface(IOnMessageListener.DESCRIPTOR);
                // A leading int marks presence: 0 means null and nothing follows, and any non-zero
                // value means the PaymentResult fields follow and CREATOR reads them. For example,
                // a null result travels as the single int 0 and arrives as null.
                onMessageArrived(parcel.readInt() != 0 ? PaymentResult.CREATOR.createFromParcel(parcel) : null);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                parcel.enforceInterface(IOnMessageListener.DESCRIPTOR);
                callback(parcel.readInt() != 0 ? PaymentResult.CREATOR.createFromParcel(parcel) : null);
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, parcel, reply, flags);
            } else {
                reply.writeString(IOnMessageListener.DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IOnMessageListener {
            public static IOnMessageListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // com.vivo.safecenter.aidl.payment.IOnMessageListener
            public void callback(PaymentResult paymentResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnMessageListener.DESCRIPTOR);
                    // Writes the presence marker that onTransact expects: 1 followed by the
                    // fields, or just 0 for null.
                    if (paymentResult != null) {
                        data.writeInt(1);
                        paymentResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The fallback runs only when transact returns false and one is set; otherwise
                    // readException surfaces any exception the remote side recorded, and there is
                    // no return value to read.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().callback(paymentResult);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Parcels go back to the pool on every path, including when readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IOnMessageListener.DESCRIPTOR;
            }

            @Override // com.vivo.safecenter.aidl.payment.IOnMessageListener
            public void onMessageArrived(PaymentResult paymentResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnMessageListener.DESCRIPTOR);
                    if (paymentResult != null) {
                        data.writeInt(1);
                        paymentResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same marker layout and fallback rule as callback, sent with code 1.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMessageArrived(paymentResult);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
