/*
 * Carries seven calls to a server across binder: four take a DisplayInfo, two take an IAbeMcClient
 * with two strings, and one takes an int. Proxy packs each call into a Parcel tagged with the
 * interface token and a numeric code. Stub.onTransact checks the token, rebuilds the arguments in
 * the same order and calls the abstract method. A DisplayInfo travels behind an int presence
 * marker so that null survives the trip. A callback travels as a binder and is wrapped again with
 * IAbeMcClient.Stub.asInterface on arrival. A default implementation, set once, stands in when the
 * remote side does not handle a code.
 */
package com.vivo.appbehavior.aidl.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The server side implements this by subclassing Stub. Callers obtain it through Stub.asInterface.
 */
public interface IAbeMcServer extends IInterface {
    /**
     * Interface token placed first in every request and checked by enforceInterface on arrival. It
     * must match on both ends.
     */
    String DESCRIPTOR = "com.vivo.appbehavior.aidl.display.IAbeMcServer";


    /**
     * 弹窗展示
     */
    void displayDialogByAbeMC(DisplayInfo info) throws RemoteException;


    /**
     * 通知栏展示
     */
    void displayNotifyByAbeMC(DisplayInfo info) throws RemoteException;


    /**
     * 应用展示
     */
    void displayByAbeMC(DisplayInfo info) throws RemoteException;


    /**
     * 注册回调
     */
    void registerCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException;


    /**
     * 注销回调
     */
    void unregisterCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException;


    /**
     * 取消通知
     */
    void cancelNotifyByAbeMC(int time) throws RemoteException;


    /**
     * 取消弹窗
     */
    void cancelDialogByAbeMC(DisplayInfo info) throws RemoteException;


    /**
     * No-op implementation whose asBinder returns null. It is meant for local use, such as a
     * fallback given to Stub.setDefaultImpl.
     */
    class Default implements IAbeMcServer {
        @Override
        public void displayDialogByAbeMC(DisplayInfo info) throws RemoteException {
        }

        @Override
        public void displayNotifyByAbeMC(DisplayInfo info) throws RemoteException {
        }

        @Override
        public void displayByAbeMC(DisplayInfo info) throws RemoteException {
        }

        @Override
        public void registerCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException {
        }

        @Override
        public void unregisterCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException {
        }

        @Override
        public void cancelNotifyByAbeMC(int time) throws RemoteException {
        }

        @Override
        public void cancelDialogByAbeMC(DisplayInfo info) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    /**
     * Receiving side: a subclass implements the seven methods, and incoming transactions reach
     * them through onTransact.
     */
    abstract class Stub extends Binder implements IAbeMcServer {
        /**
         * Codes 1 to 7 identify the method. The same numbers appear as literals in Proxy.transact
         * and in onTransact, so any renumbering must touch all three places.
         */
        static final int TRANSACTION_cancelDialogByAbeMC = 7;
        static final int TRANSACTION_cancelNotifyByAbeMC = 6;
        static final int TRANSACTION_displayByAbeMC = 3;
        static final int TRANSACTION_displayDialogByAbeMC = 1;
        static final int TRANSACTION_displayNotifyByAbeMC = 2;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_unregisterCallback = 5;

        /**
         * Wraps a remote binder. Every method writes its arguments, sends them, and recycles both
         * parcels in finally.
         */
        private static class Proxy implements IAbeMcServer {
            /**
             * Static and shared by every Proxy of this interface. It is assigned only through
             * Stub.setDefaultImpl.
             */
            public static IAbeMcServer sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IAbeMcServer.DESCRIPTOR;
            }

            @Override
            public void displayDialogByAbeMC(DisplayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    // Writes 1 followed by the object's own fields, or 0 alone for null.
                    // onTransact reads the marker first and builds a DisplayInfo only when the
                    // marker is nonzero. A null info therefore arrives as null.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With flags 0 the caller waits for the reply, and readException rethrows any
                    // exception the remote side reported. The fallback runs only when transact
                    // returns false and a default implementation exists.
                    if (this.mRemote.transact(1, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Hands the unparceled original info to the local fallback. No reply is read
                    // on this path.
                    IAbeMcServer.Stub.getDefaultImpl().displayDialogByAbeMC(info);
                } finally {
                    // Both parcels are recycled on every path, including when transact or the
                    // fallback throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void displayNotifyByAbeMC(DisplayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().displayNotifyByAbeMC(info);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void displayByAbeMC(DisplayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(3, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().displayByAbeMC(info);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    // Sends the callback's binder, so a Stub subclass in this process reaches the
                    // server as a live binder it can call back. A null callback is written as a
                    // null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(cpn);
                    data.writeString(extras);
                    // Argument order on the wire is binder, cpn, extras, and onTransact reads them
                    // in that order.
                    if (this.mRemote.transact(4, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().registerCallback(callback, cpn, extras);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IAbeMcClient callback, String cpn, String extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    // Same layout as registerCallback, under code 5.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(cpn);
                    data.writeString(extras);
                    if (this.mRemote.transact(5, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().unregisterCallback(callback, cpn, extras);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelNotifyByAbeMC(int time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    // The only call with no object argument: code 6 carries a single int.
                    data.writeInt(time);
                    if (this.mRemote.transact(6, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().cancelNotifyByAbeMC(time);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelDialogByAbeMC(DisplayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcServer.DESCRIPTOR);
                    // Same presence marker as the display calls, under code 7.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(7, data, reply, 0) || IAbeMcServer.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcServer.Stub.getDefaultImpl().cancelDialogByAbeMC(info);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IAbeMcServer.DESCRIPTOR);
        }

        /**
         * Null gives null. A local Stub is returned as is, so same-process calls skip parceling.
         * Any other binder is wrapped in a Proxy.
         */
        public static IAbeMcServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IAbeMcServer.DESCRIPTOR);
            if (iin == null || !(iin instanceof IAbeMcServer)) {
                return new Proxy(obj);
            }
            return (IAbeMcServer) iin;
        }

        public static IAbeMcServer getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Works once per process. A later call after a successful one throws
         * IllegalStateException. A null argument returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IAbeMcServer impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the four DisplayInfo branches. It stays null when the marker read is 0.
            DisplayInfo info = null;
            // Nested checks dispatch codes 1 to 7. Each method branch enforces the token, rebuilds
            // the arguments, calls the method and writes an empty no-exception header.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                if (code != 6) {
                                    if (code != 7) {
                                        // Replies to a descriptor query with the interface name.
                                        if (code == IBinder.INTERFACE_TRANSACTION) {
                                            reply.writeString(IAbeMcServer.DESCRIPTOR);
                                            return true;
                                        }
                                        // Other codes go to Binder's default handling. An
                                        // unhandled code is reported as false to the sender, which
                                        // then triggers the Proxy fallback.
                                        return super.onTransact(code, data, reply, flags);
                                    }
                                    data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                                    // The marker must be read before createFromParcel so that the
                                    // object's fields start at the current position.
                                    if (data.readInt() != 0) {
                                        info = DisplayInfo.CREATOR.createFromParcel(data);
                                    }
                                    cancelDialogByAbeMC(info);
                                    reply.writeNoException();
                                    return true;
                                }
                                data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                                cancelNotifyByAbeMC(data.readInt());
                                reply.writeNoException();
                                return true;
                            }
                            data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                            // asInterface returns null for a null binder. A binder from another
                            // process becomes an IAbeMcClient proxy, so calling its methods
                            // transacts back to the registering side.
                            unregisterCallback(IAbeMcClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                            reply.writeNoException();
                            return true;
                        }
                        data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                        // Reads binder, cpn, extras in the order Proxy.registerCallback wrote
                        // them.
                        registerCallback(IAbeMcClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                    // Example: a caller passing null wrote 0, so this test fails and
                    // displayByAbeMC receives null.
                    if (data.readInt() != 0) {
                        info = DisplayInfo.CREATOR.createFromParcel(data);
                    }
                    displayByAbeMC(info);
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(IAbeMcServer.DESCRIPTOR);
                if (data.readInt() != 0) {
                    info = DisplayInfo.CREATOR.createFromParcel(data);
                }
                displayNotifyByAbeMC(info);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(IAbeMcServer.DESCRIPTOR);
            // Code 1 path. It unpacks the marker and optional object exactly as the other
            // DisplayInfo branches do.
            if (data.readInt() != 0) {
                info = DisplayInfo.CREATOR.createFromParcel(data);
            }
            displayDialogByAbeMC(info);
            reply.writeNoException();
            return true;
        }
    }
}
