/*
 * Lets parts of the app hear when any activity resumes or pauses, by plugging one
 * IActivityObserver into the activity manager's service object through reflection. getInstance
 * returns the lazily created singleton. addListener registers the observer when the listener set
 * is empty, and removeListener unregisters it once the set becomes empty again. The
 * ActivityObserver callbacks fan out to every listener in the shared set. The observer field and
 * the registration steps are guarded by this instance's monitor, while the set is read without
 * locking.
 */
package com.vivo.safecenter.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

import vivo.contentcatcher.IActivityObserver;
import vivo.util.VLog;

public final class LowTopActivityManager {

    /**
     * Listener methods are called directly inside the observer callbacks, on whatever thread
     * invokes them. onPaused is not told which component paused.
     */
    public interface ActivityListener {
        void onResumed(ComponentName componentName);

        void onPaused();
    }

    private static volatile LowTopActivityManager instance;

    /**
     * Copy-on-write: the dispatch loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<ActivityListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Non-null from the moment an observer is created until it is successfully unregistered. Read
     * and written under synchronized(this).
     */
    private volatile IActivityObserver observer;


    private LowTopActivityManager() {
    }

    public static LowTopActivityManager getInstance() {
        if (instance == null) {
            synchronized (LowTopActivityManager.class) {
                if (instance == null) {
                    instance = new LowTopActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binder stub handed to the system service; pid and uid are only logged.
     */
    private final class ActivityObserver extends IActivityObserver.Stub {
        ActivityObserver() {
        }

        @Override
        public final void activityPaused(int pid, int uid, ComponentName componentName) throws RemoteException {
            // Events without a component are dropped before any listener sees them.
            if (componentName == null) {
                return;
            }
            for (ActivityListener listener : listeners) {
                // The debug line is written once per listener, so with three listeners each pause
                // logs three times.
                SafeCenterLog.logDebug("LowTopActivityManager", "activityPaused >> pid = " + pid + ", uid = " + uid + ", componentName = " + componentName.toString());
                listener.onPaused();
            }
        }

        @Override
        public final void activityResumed(int pid, int uid, ComponentName componentName) throws RemoteException {
            if (componentName == null) {
                return;
            }
            for (ActivityListener listener : listeners) {
                SafeCenterLog.logDebug("LowTopActivityManager", "activityResumed >> pid = " + pid + ", uid = " + uid + ", componentName = " + componentName.toString());
                listener.onResumed(componentName);
            }
        }
    }

    /**
     * Adding to an empty set triggers registration. The listener is added after that attempt
     * whether or not it succeeded, and adding the same listener twice leaves one entry.
     */
    public final void addListener(ActivityListener iActivityListener) {
        SafeCenterLog.logDebug("LowTopActivityManager", "addListener");
        if (iActivityListener == null) {
            VLog.e("LowTopActivityManager", "addListener >> listener is null");
            return;
        }
        // The emptiness test sits outside the lock; the null check on observer inside the lock
        // keeps two concurrent first adds from creating two observers.
        if (listeners.isEmpty()) {
            synchronized (this) {
                SafeCenterLog.logDebug("LowTopActivityManager", "registerActivityObserver");
                if (observer == null) {
                    observer = new ActivityObserver();
                    try {
                        // Reflection path: the static IActivityManagerSingleton field of
                        // ActivityManager holds an android.util.Singleton. That object's mInstance
                        // field holds the service object on which the registration method is
                        // invoked.
                        Field localField1 = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
                        localField1.setAccessible(true);
                        Object IActivityManagerSingleton = localField1.get(null);
                        Class smClz = Class.forName("android.util.Singleton");
                        Field mIntanceField = smClz.getDeclaredField("mInstance");
                        mIntanceField.setAccessible(true);
                        Object mInstance = mIntanceField.get(IActivityManagerSingleton);
                        // getDeclaredMethod searches only the service object's own runtime class,
                        // not its superclasses or interfaces.
                        Method method = mInstance.getClass().getDeclaredMethod("registerActivityObserver", IActivityObserver.class);
                        method.setAccessible(true);
                        method.invoke(mInstance, observer);
                        SafeCenterLog.logDebug("LowTopActivityManager", "registerActivityObserver >> success");
                    } catch (ClassNotFoundException classnotfoundexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + classnotfoundexception);
                    } catch (SecurityException securityexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + securityexception);
                    } catch (NoSuchMethodException nosuchmethodexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + nosuchmethodexception);
                    } catch (IllegalArgumentException illegalargumentexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + illegalargumentexception);
                    } catch (IllegalAccessException illegalaccessexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + illegalaccessexception);
                    } catch (NoSuchFieldException nosuchfieldexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + nosuchfieldexception);
                    } catch (InvocationTargetException ite) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + ite);
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + ite.getTargetException());
                    }

                }
            }
        }
        listeners.add(iActivityListener);
    }

    /**
     * Removing the last listener unregisters the observer. Removing a listener that is absent
     * still runs the emptiness check.
     */
    public final void removeListener(ActivityListener iActivityListener) {
        SafeCenterLog.logDebug("LowTopActivityManager", "removeListener");
        if (iActivityListener == null) {
            VLog.e("LowTopActivityManager", "removeListener >> listener is null");
            return;
        }
        listeners.remove(iActivityListener);
        if (listeners.isEmpty()) {
            synchronized (this) {
                SafeCenterLog.logDebug("LowTopActivityManager", "unregisterActivityObserver");
                if (observer != null) {
                    try {
                        Field localField1 = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
                        localField1.setAccessible(true);
                        Object IActivityManagerSingleton = localField1.get(null);
                        Class smClz = Class.forName("android.util.Singleton");
                        Field mIntanceField = smClz.getDeclaredField("mInstance");
                        mIntanceField.setAccessible(true);
                        Object mInstance = mIntanceField.get(IActivityManagerSingleton);
                        Method method = mInstance.getClass().getDeclaredMethod("unregisterActivityObserver", IActivityObserver.class);
                        method.setAccessible(true);
                        method.invoke(mInstance, observer);
                        // Cleared only after a successful call, so a later first addListener
                        // creates and registers a fresh observer.
                        observer = null;
                        SafeCenterLog.logDebug("LowTopActivityManager", "unregisterActivityObserver >> success");
                    } catch (ClassNotFoundException classnotfoundexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + classnotfoundexception);
                    } catch (SecurityException securityexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + securityexception);
                    } catch (NoSuchMethodException nosuchmethodexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + nosuchmethodexception);
                    } catch (IllegalArgumentException illegalargumentexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + illegalargumentexception);
                    } catch (IllegalAccessException illegalaccessexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + illegalaccessexception);
                    } catch (NoSuchFieldException nosuchfieldexception) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + nosuchfieldexception);
                    } catch (InvocationTargetException ite) {
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + ite);
                        SafeCenterLog.logDebug("LowTopActivityManager", "" + ite.getTargetException());
                    }
                }
            }
        }
    }


}
