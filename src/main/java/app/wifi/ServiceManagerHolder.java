/*
 * Loads the hidden android.os.ServiceManager class once, when this holder initialises, for
 * reflective use.
 */
package app.wifi;

public class ServiceManagerHolder {
    public final static ClassHolder serviceManager = new ClassHolder("android.os.ServiceManager");
}
