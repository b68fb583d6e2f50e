/*
 * Fetches a named system service binder by reflectively calling the static getService of
 * android.os.ServiceManager, through a Reflector built once at class load.
 */
package systemprops;

import android.os.IBinder;

import androidx.lifecycle.Reflector;

public final class ServiceManagerHelper {
    private static final Reflector reflector;

    static {
        Reflector serviceManagerReflector = new Reflector("android.os.ServiceManager");
        reflector = serviceManagerReflector;
    }

    public static IBinder getDaemonBinder() {
        Class[] clsArr = new Class[]{String.class};
        Object[] objArr = new Object[]{"vivo_daemon.service"};
        return (IBinder) reflector.invoke(null, "getService", clsArr, objArr);
    }
}
