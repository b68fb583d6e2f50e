/*
 * Carries four calls to a callback object across binder, each sending a String followed by one to
 * three ints. Stub.asInterface turns an IBinder into this interface. Each Proxy method writes the
 * interface token and its arguments in a fixed order and sends them under a numeric code.
 * Stub.onTransact checks the token, reads the arguments back in that same order and calls the
 * matching abstract method. A fallback set once through Stub.setDefaultImpl is shared by all
 * proxies and used when the remote side does not handle a code.
 */
package com.vivo.appbehavior.aidl.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An implementation subclasses Stub. IAbeMcServer.registerCallback and unregisterCallback take an
 * instance of this interface, so the server side can call these methods back.
 */
public interface IAbeMcClient extends IInterface {
    /**
     * Written at the head of every request and checked by enforceInterface on receipt. Both ends
     * must use the same string, or every call is rejected.
     */
    String DESCRIPTOR = "com.vivo.appbehavior.aidl.display.IAbeMcClient";


    /**
     * 同步展示状态
     */
    void syncDisplayStatus(String cpn, int time, int type) throws RemoteException;


    /**
     * 同步弹窗操作结果
     */
    void syncDialogUserChoice(String cpn, int time, int type, int mode) throws RemoteException;


    /**
     * 同步通知操作结果
     */
    void syncNotifyUserChoice(String cpn, int id, int type) throws RemoteException;


    /**
     * 系统语言设置变化通知
     */
    void informLocaleChanged(String language, int displayType) throws RemoteException;


    /**
     * Every method does nothing. asBinder returns null, so writing this object into a Parcel sends
     * a null binder. It fits as a local fallback, such as the one given to Stub.setDefaultImpl.
     */
    class Default implements IAbeMcClient {
        @Override
        public void syncDisplayStatus(String cpn, int time, int type) throws RemoteException {
        }

        @Override
        public void syncDialogUserChoice(String cpn, int time, int type, int mode) throws RemoteException {
        }

        @Override
        public void syncNotifyUserChoice(String cpn, int id, int type) throws RemoteException {
        }

        @Override
        public void informLocaleChanged(String language, int flag) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    /**
     * Receiving side: a subclass supplies the four methods, and the Binder machinery delivers
     * incoming transactions to onTransact.
     */
    abstract class Stub extends Binder implements IAbeMcClient {
        /**
         * Codes 1 to 4 identify the method. Proxy passes them as literals to transact and
         * onTransact compares against the same literals, so a code must change in both places
         * together.
         */
        static final int TRANSACTION_informLocaleChanged = 4;
        static final int TRANSACTION_syncDialogUserChoice = 2;
        static final int TRANSACTION_syncDisplayStatus = 1;
        static final int TRANSACTION_syncNotifyUserChoice = 3;

        /**
         * Client side of a remote object. mRemote is the binder that every call is sent through.
         */
        private static class Proxy implements IAbeMcClient {
            /**
             * Static, so one fallback serves every Proxy of this interface. It is assigned only
             * through Stub.setDefaultImpl.
             */
            public static IAbeMcClient sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IAbeMcClient.DESCRIPTOR;
            }

            @Override
            public void syncDisplayStatus(String cpn, int time, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcClient.DESCRIPTOR);
                    data.writeString(cpn);
                    data.writeInt(time);
                    data.writeInt(type);
                    // Flags 0 makes the call wait for a reply. readException rethrows an exception
                    // that the remote side reported in the reply. The default implementation is
                    // used only when transact returns false and a fallback has been set.
                    if (this.mRemote.transact(1, data, reply, 0) || IAbeMcClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Runs locally with the original arguments. The reply parcel is not read on
                    // this path.
                    IAbeMcClient.Stub.getDefaultImpl().syncDisplayStatus(cpn, time, type);
                } finally {
                    // Recycled in finally, so both pooled parcels are returned on every path,
                    // including exceptions and the fallback path.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncDialogUserChoice(String cpn, int time, int type, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcClient.DESCRIPTOR);
                    data.writeString(cpn);
                    data.writeInt(time);
                    data.writeInt(type);
                    data.writeInt(mode);
                    // Code 2 carries cpn, time, type and mode in that order. onTransact relies on
                    // that order.
                    if (this.mRemote.transact(2, data, reply, 0) || IAbeMcClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcClient.Stub.getDefaultImpl().syncDialogUserChoice(cpn, time, type, mode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncNotifyUserChoice(String cpn, int id, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcClient.DESCRIPTOR);
                    data.writeString(cpn);
                    data.writeInt(id);
                    data.writeInt(type);
                    if (this.mRemote.transact(3, data, reply, 0) || IAbeMcClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcClient.Stub.getDefaultImpl().syncNotifyUserChoice(cpn, id, type);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void informLocaleChanged(String language, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAbeMcClient.DESCRIPTOR);
                    data.writeString(language);
                    data.writeInt(flag);
                    // Code 4 sends the locale string and a single int. Default names that int
                    // flag, and the interface declaration names it displayType.
                    if (this.mRemote.transact(4, data, reply, 0) || IAbeMcClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    IAbeMcClient.Stub.getDefaultImpl().informLocaleChanged(language, flag);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IAbeMcClient.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields its attached Stub directly,
         * without any parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IAbeMcClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IAbeMcClient.DESCRIPTOR);
            if (iin == null || !(iin instanceof IAbeMcClient)) {
                return new Proxy(obj);
            }
            return (IAbeMcClient) iin;
        }

        public static IAbeMcClient getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Can succeed once per process. A second call after a successful one throws
         * IllegalStateException. Passing null returns false and leaves the field unset.
         */
        public static boolean setDefaultImpl(IAbeMcClient impl) {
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
            // Dispatches on the code through nested checks. Each method branch verifies the token,
            // reads the arguments, calls the method and writes an empty no-exception header.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // Answers a descriptor query with the interface name, without checking
                            // a token.
                            if (code == IBinder.INTERFACE_TRANSACTION) {
                                reply.writeString(IAbeMcClient.DESCRIPTOR);
                                return true;
                            }
                            // Binder's own handling covers every other code. An unknown code is
                            // not handled, and that is what lets a Proxy on the calling end fall
                            // back to its default implementation.
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface(IAbeMcClient.DESCRIPTOR);
                        informLocaleChanged(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(IAbeMcClient.DESCRIPTOR);
                    syncNotifyUserChoice(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(IAbeMcClient.DESCRIPTOR);
                // Java evaluates arguments from left to right. The reads therefore map, in order,
                // to cpn, time, type and mode, matching what the Proxy wrote.
                syncDialogUserChoice(data.readString(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(IAbeMcClient.DESCRIPTOR);
            syncDisplayStatus(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }
    }
}
