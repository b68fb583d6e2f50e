/*
 * The client side of a Binder interface with one call, checkRisk, which sends a string and returns
 * a string. asInterface returns the in-process implementation when the binder has one registered
 * under the descriptor. Otherwise it returns a proxy that turns each call into a Parcel
 * transaction.
 */
package app.syradex;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 风险监控服务的Binder接口.
 */
public interface SyraDexService extends android.os.IInterface {
    public static abstract class SyraDexStub extends android.os.Binder implements SyraDexService {

        /**
         * 将android.os.IBinder转换为RiskMonitorService. <br />
         * 如果有则尝试直接获取接口对象，否则生成代理
         *
         * @param obj 要转换的对象
         * @return SyraDexService 可用于与服务端IPC传输的RiskMonitorService
         */
        public static SyraDexService asInterface(android.os.IBinder obj) {
            // A null binder gives null instead of a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iIn = obj.queryLocalInterface(RISK_MONITOR_DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof SyraDexService))) {
                return ((SyraDexService) iIn);
            }
            return new SyraDexProxy(obj);
        }

        public static final int defaultCode = 0;
        /**
         * 服务支持的虚方法的code
         */
        static final int TRANSACTION_checkRisk = (defaultCode + 1);

        /**
         * 通过IBinder与服务端通信的代理
         */
        private static final class SyraDexProxy implements SyraDexService {
            private IBinder remote;

            SyraDexProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final String checkRisk(String data) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    // Fields are written in the order the receiving side must read them: the
                    // descriptor token, an int 0, the data string, then a null string.
                    dataParcel.writeInterfaceToken(RISK_MONITOR_DESCRIPTOR);
                    dataParcel.writeInt(0);
                    dataParcel.writeString(data);
                    dataParcel.writeString(null);
                    if (!remote.transact(TRANSACTION_checkRisk, dataParcel, replyParcel, 0)) {
                        int code = SyraDexStub.defaultCode;
                    }
                    // Rethrows any exception the service wrote into the reply, before the result
                    // string is read.
                    replyParcel.readException();
                    return replyParcel.readString();
                } finally {
                    // Both parcels come from Parcel.obtain and are recycled in finally, even when
                    // the transaction or readException throws.
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }

    /**
     * 服务支持的虚方法
     */
    public String checkRisk(String data) throws android.os.RemoteException;

    /**
     * SyraDexService的描述字符串
     */
    static final String RISK_MONITOR_DESCRIPTOR = "com.vivo.vms.services.ISyraDexService";
}
