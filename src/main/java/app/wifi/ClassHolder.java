/*
 * Loads a class by name at construction; if lookup fails, clazz stays null and the error is
 * logged.
 */
package app.wifi;

import vivo.util.VLog;

public class ClassHolder {
    public Class clazz;

    public ClassHolder(String name) {
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
        }
    }
}
