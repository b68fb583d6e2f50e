/*
 * Binder IPC contract for a service that receives IOnMessageListener binders through
 * registerListener, unregisterListener and getResultList, and an int module plus an
 * IOnMessageCallback through setModule, which returns a String. Listener and callback objects
 * cross the process boundary as strong binders, so the service gets a live handle and can call
 * back into the client through those interfaces' own Proxies. On the service side, Stub.onTransact
 * turns each binder back into an interface with the matching Stub.asInterface and dispatches by
 * code. On the client side, Proxy marshals the arguments and blocks in transact. As in the other
 * interfaces, a static fallback set once through setDefaultImpl is used only for calls the remote
 * side did not handle.
 */
package com.vivo.safecenter.aidl.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPaymentInterface extends IInterface {
    /**
     * Written first by Proxy and checked with enforceInterface by onTransact; it must be identical
     * on both ends.
     */
    String DESCRIPTOR = "com.vivo.safecenter.aidl.payment.IPaymentInterface";

    void getResultList(IOnMessageListener listener) throws RemoteException;

    void registerListener(IOnMessageListener listener) throws RemoteException;

    String setModule(int module, IOnMessageCallback callback) throws RemoteException;

    void unregisterListener(IOnMessageListener listener) throws RemoteException;

    /**
     * No-op implementation: the three listener calls do nothing, and setModule and asBinder return
     * null.
     */
    public static class Default implements IPaymentInterface {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
        public void getResultList(IOnMessageListener listener) throws RemoteException {
        }

        @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
        public void registerListener(IOnMessageListener listener) throws RemoteException {
        }

        @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
        public String setModule(int module, IOnMessageCallback callback) throws RemoteException {
            return null;
        }

        @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
        public void unregisterListener(IOnMessageListener listener) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IPaymentInterface {
        /**
         * The codes are getResultList 1, registerListener 2, unregisterListener 3 and setModule 4,
         * so setModule is numbered after unregisterListener even though it is declared before it.
         * onTransact and Proxy use literals, so these constants and both sides must change
         * together.
         */
        static final int TRANSACTION_getResultList = 1;
        static final int TRANSACTION_registerListener = 2;
        static final int TRANSACTION_setModule = 4;
        static final int TRANSACTION_unregisterListener = 3;

        public Stub() {
            attachInterface(this, IPaymentInterface.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder belongs to this
         * process and implements this interface. Otherwise it returns a new Proxy, and a new one
         * is created on each call.
         */
        public static IPaymentInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IPaymentInterface.DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IPaymentInterface)) {
                return new Proxy(binder);
            }
            return (IPaymentInterface) localInterface;
        }

        public static IPaymentInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once-only: a second call throws whatever the argument is, and a first call with null
         * returns false.
         */
        public static boolean setDefaultImpl(IPaymentInterface impl) {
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
            // The dispatch nests by code. Code 1 is handled in the outermost else, code 2 in the
            // inner else, and codes 3, 4 and INTERFACE_TRANSACTION are tested in turn. For
            // example, code 4 fails the first two tests and then reaches setModule.
            if (code != 1) {
                String descriptor = IPaymentInterface.DESCRIPTOR;
                if (code != 2) {
                    if (code == 3) {
                        parcel.enforceInterface(descriptor);
                        // readStrongBinder yields the client's listener binder, or null if the
                        // client sent none; asInterface then returns null, so the implementation
                        // receives null.
                        unregisterListener(IOnMessageListener.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    } else if (code == 4) {
                        parcel.enforceInterface(descriptor);
                        // Reads in write order, the int module first and then the callback binder.
                        // The returned String is written after the no-exception marker, which is
                        // where Proxy reads it.
                        String module = setModule(parcel.readInt(), IOnMessageCallback.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeString(module);
                        return true;
                    } else if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, parcel, reply, flags);
                    } else {
                        reply.writeString(descriptor);
                        return true;
                    }
                } else {
                    parcel.enforceInterface(descriptor);
                    registerListener(IOnMessageListener.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            } else {
                parcel.enforceInterface(IPaymentInterface.DESCRIPTOR);
                getResultList(IOnMessageListener.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements IPaymentInterface {
            public static IPaymentInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
            public void getResultList(IOnMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPaymentInterface.DESCRIPTOR);
                    // A null listener is still sent as a null binder, so the parcel always holds
                    // the token plus one binder.
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // The fallback runs only when transact returns false and one is set; otherwise
                    // readException rethrows any remote exception.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getResultList(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IPaymentInterface.DESCRIPTOR;
            }

            /**
             * Same parcel layout and fallback rule as getResultList, sent with code 2.
             */
            public void registerListener(IOnMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPaymentInterface.DESCRIPTOR);
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
            public String setModule(int module, IOnMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPaymentInterface.DESCRIPTOR);
                    // The module goes in before the binder, matching the read order in onTransact.
                    data.writeInt(module);
                    IBinder binder = null;
                    if (callback != null) {
                        binder = callback.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // On a handled call, readException rethrows any remote exception before the
                    // String is read; the fallback is used only if transact returned false and one
                    // is set.
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().setModule(module, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.vivo.safecenter.aidl.payment.IPaymentInterface
            public void unregisterListener(IOnMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPaymentInterface.DESCRIPTOR);
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // Code 3, with the same null-binder and fallback handling as the other
                    // listener calls.
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterListener(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled on every path, including thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
