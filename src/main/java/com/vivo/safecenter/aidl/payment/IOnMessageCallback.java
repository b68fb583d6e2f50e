/*
 * Binder IPC contract with one call that sends an int type and a boolean state and returns a
 * String. Stub is the receiving side: onTransact unpacks each incoming parcel and calls the
 * subclass's response. Callers get an instance through Stub.asInterface, which returns the
 * in-process object when there is one and otherwise wraps the binder in Proxy. Proxy packs the
 * arguments into a Parcel and blocks in transact, and uses a static fallback set once through
 * setDefaultImpl only when the remote side did not handle the call.
 */
package com.vivo.safecenter.aidl.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnMessageCallback extends IInterface {
    /**
     * Proxy writes this token at the start of every request, and onTransact checks it with
     * enforceInterface, which throws if the two ends disagree.
     */
    String DESCRIPTOR = "com.vivo.safecenter.aidl.payment.IOnMessageCallback";

    String response(int type, boolean state) throws RemoteException;

    public static class Default implements IOnMessageCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.vivo.safecenter.aidl.payment.IOnMessageCallback
        public String response(int type, boolean state) throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IOnMessageCallback {
        /**
         * onTransact and Proxy both use the literal 1 instead of this constant, so all three must
         * change together.
         */
        static final int TRANSACTION_response = 1;

        public Stub() {
            attachInterface(this, IOnMessageCallback.DESCRIPTOR);
        }

        public static IOnMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IOnMessageCallback.DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IOnMessageCallback)) {
                return new Proxy(binder);
            }
            return (IOnMessageCallback) localInterface;
        }

        public static IOnMessageCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts a fallback only once: a second call throws even when the argument is null, while
         * a first call with null returns false and leaves none set.
         */
        public static boolean setDefaultImpl(IOnMessageCallback impl) {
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
                parcel.enforceInterface(IOnMessageCallback.DESCRIPTOR);
                // Java evaluates arguments left to right, so type is read before state, matching
                // the order Proxy writes them; any non-zero int counts as true.
                String response = response(parcel.readInt(), parcel.readInt() != 0);
                reply.writeNoException();
                reply.writeString(response);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, parcel, reply, flags);
            } else {
                reply.writeString(IOnMessageCallback.DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IOnMessageCallback {
            public static IOnMessageCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IOnMessageCallback.DESCRIPTOR;
            }

            @Override // com.vivo.safecenter.aidl.payment.IOnMessageCallback
            public String response(int type, boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnMessageCallback.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(state ? 1 : 0);
                    // The fallback runs only when transact returns false and one is set; otherwise
                    // readException rethrows any exception the remote recorded before the String
                    // is read.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().response(type, state);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
