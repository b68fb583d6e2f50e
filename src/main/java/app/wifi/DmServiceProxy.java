/*
 * Client-side binder proxy that sends a name to the IVivoDmService interface and reads a string
 * reply. asInterface wraps a raw binder, or returns an object already registered in-process under
 * that descriptor.
 */
package app.wifi;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class DmServiceProxy implements IInterface {
    public IBinder remote;

    public DmServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public static DmServiceProxy asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        DmServiceProxy service = (DmServiceProxy) iBinder.queryLocalInterface("IVivoDmService");
        if (service != null) {
            return service;
        }

        return new DmServiceProxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String queryService(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        data.writeInterfaceToken("IVivoDmService");
        data.writeString(name);

        // The interface token and transaction code 3 must match what the service reads; flag 0
        // makes the call synchronous, so reply is filled when transact returns.
        remote.transact(3, data, reply, 0);

        String ret = reply.readString();

        reply.recycle();
        data.recycle();

        return ret;
    }
}
