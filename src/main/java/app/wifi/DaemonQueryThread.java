/*
 * Runs on its own thread to ask a system binder service, found through the reflectively loaded
 * ServiceManager class, for a string about one service name. The caller builds the thread with a
 * default value, starts it, and reads result through getResult after the thread has ended. result
 * keeps the default when no binder is found or a step throws. Exceptions are logged rather than
 * thrown out of run.
 */
package app.wifi;

import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public final class DaemonQueryThread extends Thread {
    public final String serviceName;
    public String result;

    public DaemonQueryThread(String serviceName, String defaultValue) {
        this.serviceName = serviceName;
        this.result = defaultValue;
    }

    public static String getResult(DaemonQueryThread thread) {
        return thread.result;
    }

    @Override
    public void run() {
        try {
            // If ServiceManager failed to load, clazz is null and findMethod throws, so control
            // jumps to the outer catch.
            Class clazz = ServiceManagerHolder.serviceManager.clazz;

            Method method = ReflectUtils.findMethod(clazz, "getService", new Class[]{String.class});
            Object ret = null;
            if (method != null) {
                try {
                    // getService is static, so the receiver is null; on failure ret stays null.
                    ret = method.invoke(null, WifiConstants.DAEMON_SERVICE);
                } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {
                    VLog.e(DebugLog.tag, DebugLog.tag, e);
                }
            }
            // asInterface returns null for a null binder, so a missing service skips the query and
            // leaves the default.
            DmServiceProxy dmService = DmServiceProxy.asInterface((IBinder) ret);
            if (dmService != null) {
                try {
                    result = dmService.queryService(serviceName);
                    DebugLog.log("result=" + result);
                } catch (RemoteException e) {
                    VLog.e(DebugLog.tag, DebugLog.tag, e);
                }
            }
        } catch (Exception e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
        }
    }
}
