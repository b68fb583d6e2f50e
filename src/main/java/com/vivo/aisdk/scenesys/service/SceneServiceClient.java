/*
 * Routes scene-service calls from the SDK to a bound remote service and keeps the client-side
 * state needed to survive reconnects. Async requests get a serial and wait in mPendingRequests
 * until onJsonResult brings back their JSON, or wait in PendingRequestQueue while the connection
 * is still connecting. Event observers, with their registration JSON, and pull-up events are
 * recorded locally before being sent. When SceneServiceConnection reports readiness, queued
 * requests are dispatched and a delayed message on the PendingThread handler replays every
 * recorded registration. Sync calls go straight through the connection and report timing and
 * result codes to the data tracker.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.scenesys.base.Event;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.request.ApiRequest;
import com.vivo.aisdk.scenesys.util.SceneApiUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// call SceneService
public class SceneServiceClient implements Handler.Callback, SceneCallback.SceneCallbackListener {

    private static final String TAG = "SceneServiceClient";

    private static final int MSG_RESTORE_REGISTRATIONS = 1;

    private static final int MSG_ATTACH_SERVICE = 2;

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * client and its connection.
     */
    private static SceneServiceClient instance;

    private SceneServiceConnection mConnection;

    private PendingRequestQueue mRequestQueue;

    private final Object observersLock = new Object();

    /**
     * Maps an event id to its observers, each paired with the JSON it registered with; guarded by
     * observersLock. An entry may hold null after its last observer is removed by
     * unregisterEventById.
     */
    private final SparseArray<Map<SceneEventObserver, String>> eventObservers;

    /**
     * Async requests already sent to the service, keyed by the serial passed along with them;
     * guarded by serialLock and emptied entry by entry as results arrive.
     */
    private SparseArray<ApiRequest> mPendingRequests;

    /**
     * Pull-up event ids to replay on reconnect; a plain list, so the same id can appear more than
     * once.
     */
    private final List<Integer> pullUpEvents;

    private Handler mHandler;

    /**
     * Started in the constructor and shared by mHandler and PendingRequestQueue, so restore and
     * reattach messages run off the caller's thread.
     */
    private HandlerThread mPendingThread = new HandlerThread("PendingThread");

    /**
     * Next serial for an async request, starting at 0 and incremented once per request sent.
     */
    private int serial = 0;

    private final Object serialLock = new Object();

    public static SceneServiceClient getInstance() {
        if (instance == null) {
            synchronized (SceneServiceClient.class) {
                if (instance == null) {
                    instance = new SceneServiceClient();
                }
            }
        }
        return instance;
    }

    /**
     * The thread is started before the handler and queue are built, because both need its looper.
     */
    private SceneServiceClient() {
        mPendingThread.start();
        mHandler = new Handler(mPendingThread.getLooper(), this);
        mConnection = new SceneServiceConnection(this);
        mRequestQueue = new PendingRequestQueue(this, mPendingThread);
        mPendingRequests = new SparseArray<>();
        eventObservers = new SparseArray<>();
        pullUpEvents = new ArrayList<>();
    }

    public void init(Context context) {
        LogUtils.d(TAG, "init scene service");
        mConnection.init(context);
        mConnection.connect();
    }

    /**
     * Requests still in mPendingRequests are dropped here; a later result for their serial finds
     * no request and is only logged.
     */
    public void destroy() {
        mConnection.disconnect();
        mRequestQueue.release();
        mPendingRequests.clear();
    }

    private static boolean isApiTypeSupported(String apiType) {
        return true;
    }

    /**
     * Returns the code from doAsyncRequest. With 200 (passed on from the service) or 2 (queued
     * until the service is ready), no response is built here. Any other code is also delivered at
     * once to the request as an ApiResponse with that code; for example, an unbound service gives
     * 403 both as the return value and in the response.
     */
    public int asyncRequest(ApiRequest request) {
        int code = doAsyncRequest(request);
        LogUtils.d(TAG, "asyncRequest code = " + code + ", apiType = " + request.getApiType());
        // check resultCode
        if (code != 200 && code != 2) {
            ApiResponse response = createResponse(code, request.getApiType(), null);
            request.onResponse(response);
        }
        // return code
        return code;
    }

    /**
     * Checks run in a fixed order, so the first failing one sets the code: null request 300,
     * unbound service 403, cancelled request 407, then readiness. isApiTypeSupported returns true
     * for every type, so its 300 branch is never taken.
     */
    private int doAsyncRequest(ApiRequest request) {
        if (request == null) {
            return 300;
        }

        String apiType = request.getApiType();
        if (!isApiTypeSupported(apiType)) {
            return 300;
        }

        if (!mConnection.isServiceBound()) {
            return 403;
        }

        if (request.isCancel()) {
            return 407;
        }

        // server not ready -> wait
        if (!mConnection.isServiceReady()) {
            if (mConnection.isConnecting()) {
                // just pending request and wait
                mRequestQueue.enqueue(request);
                return 2;
            }

            return 401;
        }

        // The request is stored under its serial before the remote call, so a result that arrives
        // quickly can still find it.
        int serial = assignSerial(request);

        LogUtils.d(TAG, "doAsyncRequest apiType = " + apiType + ", data = " + request.getData());
        return mConnection.asyncRequest(apiType, request.getData(), serial);
    }


    private ApiResponse createResponse(int code, String apiType, String data) {
        ApiResponse response = new ApiResponse();
        response.setCode(code);
        response.setApiType(apiType);
        response.setMsg(data);
        return response;
    }

    /**
     * Bypasses the queue. An unbound service gives 403; otherwise the connection's answer is
     * returned, and that answer is itself 401 when the service is not ready. A null answer is
     * tracked as 404.
     */
    public ApiResponse syncRequest(String apiType, String data) {
        LogUtils.d(TAG, "syncRequest apiType = " + apiType + ", data = " + data);
        ApiResponse response = null;
        DataTrackParams.ApiRequestTrackEventParams
            trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        setTrackParamsStart(5100, apiType, trackParams);
        if (!mConnection.isServiceBound()) {
            setTrackParamsEnd(403, trackParams);
            LogUtils.i(TAG, "syncRequest mConnection is not ServerExist");
            return SceneApiUtils.createResponse(apiType, 403, "Server not ready!");
        }
        response = mConnection.syncRequest(apiType, data);
        setTrackParamsEnd(response == null ? 404 : response.getCode(), trackParams);
        return response;
    }

    public ApiResponse syncRequestByCode(int handleCode, int code, String data) {
        return syncRequestByType(handleCode, String.valueOf(code), data);
    }

    /**
     * apiType is rebuilt through SceneApiUtils.buildApiType with handleCode before the sync call,
     * so both tracking and the service see the built type.
     */
    public ApiResponse syncRequestByType(int handleCode, String apiType, String data) {
        apiType = SceneApiUtils.buildApiType(true, handleCode, apiType);
        return syncRequest(apiType, data);
    }

    /**
     * The event is recorded before the remote call so that it is replayed on reconnect. A 401 from
     * the connection (no binder, or a remote failure) is reported as 0, because the recorded event
     * is sent again once the service becomes ready. Other codes, such as 403 for an old server
     * version, are returned as is while the event stays recorded.
     */
    public int registerPullUp(int event) {
        if (!mConnection.isServiceBound()) {
            LogUtils.i(TAG, "server not exist! can not register");
            return 403;
        }
        synchronized (pullUpEvents) {
            pullUpEvents.add(Integer.valueOf(event));
        }
        int result = mConnection.registerPullUp(event, 1);
        LogUtils.d(TAG, "registerPullUp " + event + " res = " + result);
        if (result == 401) {
            LogUtils.i(TAG, "server not connected! delay");
            return 0;
        }
        return result;
    }

    /**
     * Sends type 0 to the service, then drops one recorded occurrence of the event. With an
     * unbound service nothing is removed, so the event is still replayed later.
     */
    public void unregisterPullUp(int event) {
        LogUtils.d(TAG, "unregisterPullUp");

        if (!mConnection.isServiceBound()) {
            LogUtils.i(TAG, "server not exist! can not unregister");
            return;
        }
        mConnection.registerPullUp(event, 0);
        synchronized (pullUpEvents) {
            pullUpEvents.remove(Integer.valueOf(event));
        }
    }

    @Deprecated
    public int registerEventObject(Event event, SceneEventObserver callback) {
        return registerEvent(event.getEventId(), event.getDataJson(), callback);
    }

    /**
     * 注册事件
     */
    public int registerEvent(int event, String dataJson, SceneEventObserver callback) {
        // Stores the observer and its JSON under the event before contacting the service;
        // registering the same observer again for an event replaces its JSON. A null observer
        // gives 300 and an unbound service 403, both without storing anything. If the service is
        // not ready, it returns 0 and the restore pass sends the registration later.
        final DataTrackParams.ApiRequestTrackEventParams
            trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        setTrackParamsStart(5102, String.valueOf(event), trackParams);
        LogUtils.d(TAG, "register event = " + event);
        if (callback == null) {
            setTrackParamsEnd(300, trackParams);
            LogUtils.i("registerEvent callback SHOULD NOT BE NULL!");
            return 300;
        }

        if (!mConnection.isServiceBound()) {
            setTrackParamsEnd(403, trackParams);
            LogUtils.i(TAG, "server not exist! can not register");
            return 403;
        }


        synchronized (observersLock) {
            Map<SceneEventObserver, String> callbackMap = eventObservers.get(event);
            if (callbackMap == null) {
                callbackMap = new ArrayMap<>();
            }

            callbackMap.put(callback, dataJson);
            eventObservers.put(event, callbackMap);
        }

        // server not ready -> delay
        if (!mConnection.isServiceReady()) {
            setTrackParamsEnd(0, trackParams);
            return 0;
        }

        // The observer's serial is what lets onNotifyEvent route a notification back to this
        // observer alone.
        int serial = SceneApiUtils.getSerial(callback);

        int result = mConnection.register(event, serial, dataJson);
        setTrackParamsEnd(result, trackParams);
        return result;
    }

    // event unregister
    @Deprecated
    public void unregisterEvent(Event event, SceneEventObserver callback) {
        unregisterEventById(event.getEventId(), callback);
    }

    /**
     * Removes the observer locally first, and tells the service only when it is both bound and
     * ready; otherwise the later restore pass simply no longer includes it.
     */
    public void unregisterEventById(int event, SceneEventObserver callback) {
        LogUtils.d(TAG, "unregister event = " + event);

        synchronized (observersLock) {
            Map<SceneEventObserver, String> callbackMap = eventObservers.get(event);

            if (callbackMap == null || callbackMap.size() == 0) {
                LogUtils.i(TAG, "not register before");
                return;
            }
            callbackMap.remove(callback);

            if (mConnection.isServiceBound() && mConnection.isServiceReady()) {
                int serial = SceneApiUtils.getSerial(callback);
                mConnection.unregister(event, serial);
            }
            // An emptied map is replaced with null, which every lookup in this class treats as
            // having no observers.
            eventObservers.put(event, callbackMap.size() == 0 ? null : callbackMap);
        }
    }

    /**
     * Walks every event, removes the first entry equal to the observer and, if the service is
     * ready, unregisters it remotely. Unlike unregisterEventById, it keeps an emptied map as an
     * empty map rather than null.
     */
    public void unregisterAllEvents(SceneEventObserver callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d(TAG, "unregisterAllEvents");
        synchronized (observersLock) {
            for (int i = 0; i < eventObservers.size(); ++i) {
                final int event = eventObservers.keyAt(i);
                Map<SceneEventObserver, String> callbackMap = eventObservers.get(event);
                if (callbackMap == null) {
                    continue;
                }
                SceneEventObserver findCallback = null;
                Iterator iter = callbackMap.keySet().iterator();
                while (iter.hasNext()) {
                    SceneEventObserver candidate = (SceneEventObserver) iter.next();
                    if (!callback.equals(candidate)) {
                        continue;
                    }
                    findCallback = candidate;
                    if (mConnection.isServiceReady()) {
                        int serial = SceneApiUtils.getSerial(findCallback);
                        LogUtils.d(TAG, "register event " + event + ", serial = " + serial);
                        mConnection.unregister(event, serial);
                    }
                    break;
                }
                if (findCallback != null) {
                    callbackMap.remove(findCallback);
                }
                eventObservers.put(event, callbackMap);
            }
        }
    }

    public void removeConnListener(SceneIpcConnListener listener) {
        if (listener != null) {
            mConnection.removeConnListener(listener);
        }
    }

    public void addConnListener(SceneIpcConnListener listener) {
        if (listener != null) {
            mConnection.addConnListener(listener);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case MSG_RESTORE_REGISTRATIONS:
                if (!mConnection.isServiceReady()) {
                    return true;
                }
                // Re-sends each stored observer with the JSON it registered with, then each
                // recorded pull-up event, so an id duplicated in pullUpEvents is sent more than
                // once.
                synchronized (observersLock) {
                    for (int i = 0; i < eventObservers.size(); ++i) {
                        final int event = eventObservers.keyAt(i);
                        Map<SceneEventObserver, String> callbackMap = eventObservers.get(event);
                        if (callbackMap == null) {
                            continue;
                        }
                        Iterator iter = callbackMap.keySet().iterator();
                        while (iter.hasNext()) {
                            final SceneEventObserver callback = (SceneEventObserver) iter.next();
                            int serial = SceneApiUtils.getSerial(callback);
                            LogUtils.d(TAG, "register event " + event + ", serial = " + serial);
                            mConnection.register(event, serial, callbackMap.get(callback));
                        }
                    }
                }
                synchronized (pullUpEvents) {
                    Iterator pullUpIter = pullUpEvents.iterator();
                    while (pullUpIter.hasNext()) {
                        final int pullUpEvent = ((Integer) pullUpIter.next()).intValue();
                        LogUtils.d(TAG, "registerPullUp event " + pullUpEvent);
                        mConnection.registerPullUp(pullUpEvent, 1);
                    }
                }
                return true;

            case MSG_ATTACH_SERVICE:
                if (mConnection.isServiceBound() && !mConnection.isServiceReady()) {
                    mConnection.retryAttach();
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onServiceReady() {
        LogUtils.d(TAG, "onServiceReady ");
        // restore register
        mRequestQueue.dispatchPending();
        long delayMills = SceneApiUtils.getDelayTime(200);
        mHandler.sendEmptyMessageDelayed(MSG_RESTORE_REGISTRATIONS, delayMills);
    }

    @Override
    public void onServiceNotReady() {
        LogUtils.d(TAG, "onServiceNotReady ");
        long delayMills = SceneApiUtils.getDelayTime(200);
        mHandler.sendEmptyMessageDelayed(MSG_ATTACH_SERVICE, delayMills);
    }

    @Override
    public void onNotifyEvent(int event, int serial, String dataJson) {
        LogUtils.d(TAG, "onNotifyEvent " + event + ", serial = " + serial + ", data = " + dataJson);

        synchronized (observersLock) {
            // notify event
            Map<SceneEventObserver, String> callbackMap = eventObservers.get(event);

            if (callbackMap == null || callbackMap.size() == 0) {
                LogUtils.d(TAG, "event " + event + " has no observers");
                return;
            }

            JSONObject dataJsonObj = null;
            if (dataJson != null) {
                try {
                    dataJsonObj = new JSONObject(dataJson);
                } catch (JSONException e) {
                    LogUtils.i(TAG, "onNotify parse json error " + e.getMessage());
                    e.printStackTrace();
                }
                if (dataJsonObj == null) {
                    return;
                }
            }
            Iterator iter = callbackMap.keySet().iterator();
            while (iter.hasNext()) {
                final SceneEventObserver callback = (SceneEventObserver) iter.next();
                int observerSerial = SceneApiUtils.getSerial(callback);
                if (serial != observerSerial) {
                    continue;
                }
                final JSONObject json = dataJsonObj;
                SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNotify(event, json);
                    }
                });
                break;
            }
        }
    }

    /**
     * Stores the request under the current serial and returns that serial before incrementing; for
     * example, the first request gets 0 and leaves serial at 1.
     */
    private int assignSerial(ApiRequest apiRequest) {
        LogUtils.d(TAG, "increaseSerial ");
        synchronized (serialLock) {
            mPendingRequests.put(serial, apiRequest);
            return serial++;
        }
    }

    /**
     * Removes the entry as it reads it, so each serial's result is delivered at most once; a
     * repeated or unknown serial yields null.
     */
    private ApiRequest takeRequestBySerial(int serial) {
        LogUtils.d(TAG, "getCallbackBySerial  serial = " + serial);
        synchronized (serialLock) {
            ApiRequest r = mPendingRequests.get(serial);
            mPendingRequests.remove(serial);
            return r;
        }
    }

    @Override
    public void onJsonResult(String data, int serial) {
        ApiRequest request = takeRequestBySerial(serial);
        LogUtils.d(TAG, "onJsonResult " + data + ", serial = " + serial);

        if (request != null) {
            if (request.isCancel()) {
                LogUtils.d(TAG, "callback is cancel!! RETURN");
                return;
            }
            ApiResponse response = new ApiResponse(data);
            if (response.getApiType() == null) {
                LogUtils.i("server response result is null");
                response = null;
            }
            request.onResponse(response);
        } else {
            LogUtils.d(TAG, "callback is null!");
        }
    }

    /**
     * Records the start time, the numeric tracking type and the API code; a null trackParams is
     * only logged.
     */
    public void setTrackParamsStart(int apiType, String dataApiCode, DataTrackParams.ApiRequestTrackEventParams trackParams) {
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsStart trackParams == null");
            return;
        }
        trackParams.setStartTime(System.currentTimeMillis());
        trackParams.setDataApiCode(dataApiCode);
        trackParams.setApiType(apiType);
    }

    /**
     * A code of 200 leaves the error code unset, so success is tracked without one. Any other
     * code, including 0 from a delayed registration, is recorded before the event is sent to
     * DataTrackerHelper.
     */
    public void setTrackParamsEnd(int errorCode, DataTrackParams.ApiRequestTrackEventParams trackParams) {
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsEnd trackParams == null");
            return;
        }
        if (200 != errorCode) {
            trackParams.setErrorCode(errorCode);
        }
        trackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }
}
