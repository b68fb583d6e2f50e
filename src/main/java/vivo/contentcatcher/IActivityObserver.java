/*
 * Defines a binder interface that carries activity resume and pause events, each with a user id, a
 * task id and an optional ComponentName. Stub is the receiving side: onTransact unpacks parcels
 * and calls the abstract methods. Proxy is the sending side that asInterface returns for a remote
 * binder. It packs the same fields and sends them one-way, so callers never wait for the other
 * process. When a send reports failure, Proxy hands the call to the process-wide default
 * implementation if one was set.
 */
package vivo.contentcatcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Activity状态监听器接口
 */
public interface IActivityObserver extends IInterface {

    /**
     * Written as the interface token by Proxy and checked by enforceInterface in Stub, so both
     * ends must use the same string.
     */
    public static final String DESCRIPTOR = "vivo.contentcatcher.IActivityObserver";

    void activityResumed(int userId, int taskId, ComponentName componentName)
            throws RemoteException;

    void activityPaused(int userId, int taskId, ComponentName componentName)
            throws RemoteException;

    /**
     * A no-op implementation, usable as the fallback passed to setDefaultImpl.
     */
    public static class Default implements IActivityObserver {
        @Override
        public void activityResumed(int userId, int taskId, ComponentName componentName)
                throws RemoteException {
        }

        @Override
        public void activityPaused(int userId, int taskId, ComponentName componentName)
                throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    /**
     * Binder stub for IActivityObserver.
     */
    public static abstract class Stub extends Binder implements IActivityObserver {
        /**
         * Creates the Stub and attaches it to the descriptor.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it locally
            // and skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder to IActivityObserver, creating a Proxy if needed.
         */
        public static IActivityObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder in this process the object itself comes back and calls are direct;
            // otherwise a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IActivityObserver) {
                return (IActivityObserver) iin;
            }
            return new Proxy(obj);
        }

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION; sender and receiver must agree on
         * them.
         */
        static final int TRANSACTION_activityResumed = (Binder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_activityPaused = (Binder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches incoming transactions to the interface methods.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_activityResumed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read user id, task id and componentName
                    final int userId = data.readInt();
                    final int taskId = data.readInt();
                    // A leading int flags presence: 0 means null, and any other value means a
                    // ComponentName follows in the parcel.
                    final ComponentName componentName = 0 != data.readInt()
                            ? ComponentName.CREATOR.createFromParcel(data) : null;
                    activityResumed(userId, taskId, componentName);
                    return true;
                }
                case TRANSACTION_activityPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    final int userId = data.readInt();
                    final int taskId = data.readInt();
                    final ComponentName componentName = 0 != data.readInt()
                            ? ComponentName.CREATOR.createFromParcel(data) : null;
                    activityPaused(userId, taskId, componentName);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Instances hold only the remote binder, so each call builds and recycles its own parcel.
         */
        private static class Proxy implements IActivityObserver {
            /** Proxy end of this relationship. */
            private IBinder mRemote;
            /** Default implementation for the interface. */
            public static IActivityObserver sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void activityResumed(int userId, int taskId, ComponentName componentName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The write order here (token, userId, taskId, flag, component) must match the
                    // reads in onTransact.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeInt(taskId);
                    if (componentName != null) {
                        data.writeInt(1);
                        componentName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way with no reply parcel: the call returns once the data is sent, and
                    // exceptions thrown by the remote implementation do not reach the caller.
                    boolean status = mRemote.transact(TRANSACTION_activityResumed, data,
                            null, IBinder.FLAG_ONEWAY);
                    // A false result hands the same call to the default implementation, if one was
                    // set.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().activityResumed(userId, taskId, componentName);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void activityPaused(int userId, int taskId, ComponentName componentName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeInt(taskId);
                    if (componentName != null) {
                        data.writeInt(1);
                        componentName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same layout and one-way send as activityResumed; only the transaction code
                    // differs.
                    boolean status = mRemote.transact(TRANSACTION_activityPaused, data,
                            null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().activityPaused(userId, taskId, componentName);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Get the default implementation for IActivityObserver.
         */
        public static IActivityObserver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation for IActivityObserver.
         */
        public static boolean setDefaultImpl(IActivityObserver impl) {
            // Only one non-null default can be set; a second attempt throws, and a null argument
            // returns false without changing anything.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }
}
