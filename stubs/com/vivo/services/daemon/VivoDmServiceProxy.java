/*
 * Stand-in for the vendor daemon service client com.vivo.services.daemon.VivoDmServiceProxy, which no
 * registry serves: a plain binder proxy that hands the command string to the daemon binder and reads
 * its reply string.
 */
package com.vivo.services.daemon;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class VivoDmServiceProxy {
    private static final String DESCRIPTOR = "com.vivo.services.daemon.IVivoDmService";
    private final IBinder remote;

    private VivoDmServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /** Null when the daemon binder is absent. */
    public static VivoDmServiceProxy asInterface(IBinder binder) {
        return binder == null ? null : new VivoDmServiceProxy(binder);
    }

    /** Sends the command as is (the daemon side reads it) and returns the daemon's reply. */
    public String runShellWithResult(String command) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(command);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
