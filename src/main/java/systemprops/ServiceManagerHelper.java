package systemprops;

import android.os.IBinder;

import androidx.lifecycle.k_2;

public final class ServiceManagerHelper {
    private static final k_2 reflector;

    static {
        k_2 serviceManagerReflector = new k_2("android.os.ServiceManager");
        reflector = serviceManagerReflector;
    }

    /**
     * Passes the service name to ServiceManager's getService by reflection and casts the result to
     * IBinder.
     */
    public static IBinder getDaemonBinder() {
        Class[] clsArr = new Class[]{String.class};
        Object[] objArr = new Object[]{"vivo_daemon.service"};
        return (IBinder) reflector.g(null, "getService", clsArr, objArr);
    }
}
