/*
 * Server-side Binder for the transfer interface. Code 1 takes a JSON request, runs the migration
 * and reports the result to the registered listener. Code 2 stores a listener built from a passed
 * binder, and code 3 clears it. INTERFACE_TRANSACTION answers with the descriptor. Codes 1 to 3
 * cast this object to TransferService.TransferBinder to reach the service, so they depend on that
 * subclass being the instance.
 */
package com.vivo.safecenter.isolation.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONObject;

import vivo.util.VLog;

public abstract class TransferServiceStub extends Binder implements IInterface {

    /**
     * Construct the stub and attach it to the interface.
     */
    public TransferServiceStub() {
        // attachInterface lets a same-process queryLocalInterface with this descriptor return this
        // object directly instead of a proxy.
        this.attachInterface(this, "com.vivo.safecenter.isolation.transfer.ITransferInterface");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface("com.vivo.safecenter.isolation.transfer.ITransferInterface");
                String request = data.readString();// JSON：packageNames（以 File.separator 分隔）与 containApk
                TransferService service = ((TransferService.TransferBinder) this).service;
                // Any exception from JSON parsing, the migration or the callback is logged and
                // swallowed. The caller always receives a reply with no exception.
                try {
                    JSONObject object = new JSONObject(request);
                    // Missing keys fall back to defaults: containApk becomes false and
                    // packageNames becomes "". For example, {"containApk":true} takes the
                    // empty-name branch in migrateData and yields a count of 1, which triggers
                    // onMigrated(1).
                    boolean containApk = object.optBoolean("containApk");
                    int count = service.migrateData(object.optString("packageNames"), containApk);
                    // The callback runs synchronously on this binder thread. A remote listener
                    // therefore adds its own round trip before the reply is sent.
                    if (service.listener != null) {
                        if (count > 0) {
                            service.listener.onMigrated(count);
                        } else {
                            service.listener.onMigrationEmpty();
                        }
                    }
                } catch (Exception e) {
                    VLog.d("TransferService", "request error = " + e.getMessage());
                }
                reply.writeNoException();
                return true;
            }

            case 2: {
                // 注册监听
                data.enforceInterface("com.vivo.safecenter.isolation.transfer.ITransferInterface");
                IBinder token = data.readStrongBinder();
                IInterface iInterface;
                TransferListener listener = null;
                if (token != null) {
                    // If the listener lives in this process, queryLocalInterface returns the
                    // object itself and it is called directly. Otherwise ListenerProxy wraps the
                    // binder so callbacks become transactions. A null token stores a null
                    // listener, which turns callbacks off.
                    iInterface = token.queryLocalInterface("com.vivo.safecenter.isolation.transfer.ITransferListener");
                    boolean isInstance = iInterface != null && iInterface instanceof TransferListener;
                    if (isInstance) {
                        listener = ((TransferListener) iInterface);
                    } else {
                        listener = new TransferListener.ListenerStub.ListenerProxy(token);
                    }
                }
                ((TransferService.TransferBinder) this).service.listener = listener;
                reply.writeNoException();
                return true;
            }
            case 3: {
                // 注销监听
                data.enforceInterface("com.vivo.safecenter.isolation.transfer.ITransferInterface");
                IBinder token = data.readStrongBinder();
                IInterface iInterface;
                TransferListener listener = null;
                if (token != null) {
                    iInterface = token.queryLocalInterface("com.vivo.safecenter.isolation.transfer.ITransferListener");
                    boolean isInstance = iInterface != null && iInterface instanceof TransferListener;
                    if (isInstance) {
                        listener = ((TransferListener) iInterface);
                    }

                }
                ((TransferService.TransferBinder) this).service.listener = null;
                reply.writeNoException();
                return true;
            }
            // This is the framework's descriptor query. It writes the interface name without
            // calling enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.vivo.safecenter.isolation.transfer.ITransferInterface");
                return true;
            }
            default: {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
