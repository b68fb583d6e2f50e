/*
 * Declares the callbacks a migration client receives: one with a positive count, and one when
 * nothing was moved. It also provides a client-side proxy that turns each callback into a Binder
 * transaction. Code 1 carries the count and code 2 carries nothing, and both are tagged with the
 * listener interface token. TransferServiceStub builds this proxy from a registered binder
 * whenever that binder is not a local object.
 */
package com.vivo.safecenter.isolation.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通知搬家进度
 */
public interface TransferListener extends IInterface {

    /**
     * 搬家数量大于 0 时回调
     *
     * @param migrationCount 搬了多少个
     * @throws RemoteException 跨进程异常
     */
    void onMigrated(int migrationCount) throws RemoteException;

    /**
     * 没有搬任何应用时回调
     *
     * @throws RemoteException 跨进程异常
     */
    void onMigrationEmpty() throws RemoteException;

    abstract class ListenerStub extends Binder implements TransferListener {

        /**
         * Zero means an ordinary two-way transaction, so the caller blocks until the remote side
         * writes its reply.
         */
        public static final int NO_FLAGS = 0;

        static final class ListenerProxy implements TransferListener {
            private IBinder remote;

            ListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onMigrated(int migrationCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side's enforceInterface must expect this same token. If it
                    // does not match, the receiver throws SecurityException instead of running the
                    // call.
                    data.writeInterfaceToken("com.vivo.safecenter.isolation.transfer.ITransferListener");
                    data.writeInt(migrationCount);
                    // Code 1 means onMigrated and code 2 means onMigrationEmpty. The receiving
                    // side must map the same numbers.
                    boolean status = this.remote.transact(1, data, reply, ListenerStub.NO_FLAGS);
                    if (!status) {
                        int flags = ListenerStub.NO_FLAGS;
                    }
                    // readException rethrows any exception the remote side wrote into the reply,
                    // so remote failures surface in the caller.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMigrationEmpty() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.safecenter.isolation.transfer.ITransferListener");
                    boolean status = this.remote.transact(2, data, reply, ListenerStub.NO_FLAGS);
                    if (!status) {
                        int flags = ListenerStub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
