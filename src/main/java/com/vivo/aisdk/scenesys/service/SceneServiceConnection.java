/*
 * Holds the ISceneService binder obtained when the base service connection binds, and turns each
 * SDK call into a remote call under serviceLock, mapping a missing binder or a RemoteException to
 * status codes. On connect, it attaches a SceneCallback through which the service reaches the
 * listener that callback wraps; that callback's state is what isServiceReady reports. Connection
 * listeners are told of connects and disconnects, and a disconnect clears the binder and resets
 * the callback.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.vivo.aiengine.remote.scenesys.ISceneService;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.util.SceneApiUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SceneServiceConnection extends ServiceConnectionBase {

    /**
     * Guarded by its own monitor; listeners are notified in the order they were added, and the
     * same listener can be added twice.
     */
    private final ArrayList<SceneIpcConnListener> connListeners = new ArrayList(2);
    /**
     * Null until a binder arrives and again after a disconnect; every read and write holds
     * serviceLock.
     */
    private ISceneService sceneService;
    private final Object serviceLock = new Object();
    /**
     * Created once and reused for every attach; it is reset on disconnect.
     */
    private SceneCallback callback;

    public SceneServiceConnection(SceneCallback.SceneCallbackListener listener) {
        callback = new SceneCallback(listener);
    }

    public void addConnListener(SceneIpcConnListener connListener) {
        if (connListener != null) {
            synchronized (connListeners) {
                connListeners.add(connListener);
            }
        }
    }

    public void removeConnListener(SceneIpcConnListener listener) {
        if (listener != null) {
            synchronized (connListeners) {
                connListeners.remove(listener);
            }
        }
    }

    @Override
    protected void onBinderConnected(IBinder service) {
        if (service == null) {
            return;
        }
        synchronized (serviceLock) {
            sceneService = ISceneService.Stub.asInterface(service);
            attachService();
        }

        synchronized (connListeners) {
            Iterator iterator = connListeners.iterator();
            while (iterator.hasNext()) {
                ((SceneIpcConnListener) iterator.next()).onServiceConnected(getTargetPackage());
            }
        }
    }

    /**
     * Servers below version 20513 get 403 without any remote call. Otherwise 0 means the call was
     * made, and 401 covers both a missing binder and a RemoteException.
     */
    public int registerPullUp(int event, int type) {
        long v = serverVersionCode;
        if (v < 20513L) {
            return 403;
        }
        try {
            synchronized (serviceLock) {
                if (sceneService != null) {
                    sceneService.registerPullUp(event, type, context.getPackageName());
                    return 0;
                }
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "registerPullUp event " + event + " ERROR!!! ", e);
        }

        return 401;
    }

    /**
     * Checks readiness first and returns 401 if not ready. A binder lost after that check returns
     * null. Any exception inside the block leaves apiResponse null, which becomes a 404 response.
     */
    public ApiResponse syncRequest(String apiType, String data) {
        if (!isServiceReady()) {
            LogUtils.i("syncRequest server not ready " + apiType);
            return SceneApiUtils.createResponse(apiType, 401, "Server not ready!");
        }
        ApiResponse apiResponse = null;
        try {
            synchronized (serviceLock) {
                if (sceneService == null) {
                    return null;
                }
                String json = sceneService.syncRequest(apiType, data);
                apiResponse = new ApiResponse(json);
                LogUtils.d("sync response = " + apiResponse + ", json = " + json);
            }
        } catch (Exception e) {
            LogUtils.e(this.getLogTag(), "syncRequest ERROR!!! ", e);
        }

        if (apiResponse == null) {
            return SceneApiUtils.createResponse(apiType, 404, "Server return NULL!");
        }
        return apiResponse;
    }

    /**
     * Returns the service's own code unchanged; only a missing binder or an exception becomes 401.
     */
    public int asyncRequest(String apiType, String data, int serial) {
        try {
            synchronized (serviceLock) {
                if (sceneService == null) {
                    LogUtils.i("asyncRequest server not ready " + apiType);
                    return 401;
                }
                return sceneService.asyncRequest(apiType, serial, data, context.getPackageName());
            }
        } catch (Exception e) {
            LogUtils.e(this.getLogTag(), "asyncRequest ERROR!!! ", e);
        }


        return 401;
    }

    /**
     * Sends this app's package name and process id along with the serial; returns 0 when the call
     * completes and 401 otherwise.
     */
    public int register(int event, int serial, String data) {
        try {
            synchronized (serviceLock) {
                if (sceneService != null) {
                    sceneService.register(event, serial, context.getPackageName(), data, Process.myPid());
                    return 0;
                }
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "register event " + event + " ERROR!!! ", e);
        }
        return 401;
    }

    /**
     * Does nothing without a binder; failures are only logged.
     */
    public void unregister(int event, int serial) {
        try {
            synchronized (serviceLock) {
                if (sceneService == null) {
                    return;
                }
                sceneService.unregister(event, serial, context.getPackageName(), Process.myPid());
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "unregister event " + event + " ERROR!!! ", e);
        }
    }

    private void attachService() {
        try {
            synchronized (serviceLock) {
                if (sceneService == null) {
                    return;
                }
                sceneService.attach(callback, context.getPackageName(), Process.myPid());
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "attachService ERROR!!! ", e);
        }

    }

    @Override
    protected String getLogTag() {
        return "SceneSysConnection";
    }

    @Override
    public String getTargetPackage() {
        return "com.vivo.aiengine";
    }

    @Override
    public String getServiceAction() {
        return "vivo.intent.action.AI_ENGINE_SCENE_SERVICE";
    }

    @Override
    protected void onBinderDisconnected() {
        synchronized (serviceLock) {
            sceneService = null;
        }
        callback.reset();
        synchronized (connListeners) {
            Iterator iterator = connListeners.iterator();
            while (iterator.hasNext()) {
                ((SceneIpcConnListener) iterator.next()).onServiceDisconnected(this.getTargetPackage());
            }
        }
    }

    @Override
    protected void onConnectionLost() {
        onBinderDisconnected();
    }

    /**
     * Bound comes from the base class's server monitor, while readiness comes from the callback's
     * own state, so a bound service can still be not ready.
     */
    public boolean isServiceBound() {
        return serverMonitor.isServerExist();
    }

    public boolean isServiceReady() {
        return callback.isReady();
    }

    public void retryAttach() {
        attachService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        synchronized (serviceLock) {
            sceneService = null;
        }
    }
}
