/*
 * Runs SDK API requests asynchronously on one background HandlerThread shared by all instances.
 * start() queues an optional timeout message and a start message on the request handler, and
 * handleMessage passes them to the subclass's doWork or onTimeout. Results go through the notify
 * methods. These call the callback directly when the response handler uses the request thread's
 * looper, and otherwise post to the response handler, checking again with checkContinue before
 * delivery. notifyFinish runs at most once: it calls onFinish, drops pending messages, tells the
 * finish listener and sends a tracking event.
 */
package com.vivo.aisdk.base.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.response.ApiResponse2;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

public abstract class ApiRequest implements Handler.Callback {

    protected static final int MSG_BASE = 0;
    protected static final int MSG_TIMEOUT = 1;
    protected static final int MSG_START = 2;
    /**
     * One thread serves every request. It is started in the static block so its looper exists
     * before any constructor builds mRequestHandler on it.
     */
    protected final static HandlerThread mRequestThread = new HandlerThread("AISdk-RequestThread");
    protected AISdkApiCallback mCallback;
    protected int mApiType;
    protected long mTimeout;
    protected boolean mIsCancel = false;
    protected String mRequestId;
    protected Map<String, String> mParams;
    protected Handler mRequestHandler;
    protected Map<String, Object> mMultiParams;
    protected Handler mResponseHandler;
    /**
     * Only notifyFinish sets this flag. Once it is set, checkContinue rejects every later
     * delivery, so a request reports at most one result.
     */
    protected boolean mHasFinish;
    protected IRequestFinish mFinishListener;
    protected String mLogTag;
    /**
     * Receives the request id, API type and start time in the constructor, an error code on the
     * posted error path, and the end time in notifyFinish.
     */
    protected final DataTrackParams.ApiRequestTrackEventParams mTrackParams;

    static {
        mRequestThread.start();
    }

    /**
     * The bitmap is passed with status 200. The posted runnable calls checkContinue again because
     * the request may be cancelled or finished between posting and running.
     */
    protected void notifySuccessCallback(final Bitmap response) {
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(200, mApiType, response);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(200, mApiType, response);
                notifyFinish();
            }
        });
    }

    /**
     * The byte array is wrapped in a one-element Object array before it is handed to onAiResult.
     */
    protected void notifySuccessCallback(final byte[] response) {
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(200, mApiType, new Object[]{response});
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(200, mApiType, new Object[]{response});
                notifyFinish();
            }
        });
    }

    /**
     * Wraps the JSON together with the request id. For example, data "[1,2]" with id "abc" is
     * delivered as an object holding data [1,2] and requestId "abc".
     */
    protected void notifySuccessCallback(final String resultJson) {
        if (!checkContinue()) {
            return;
        }
        // The response object is built on the calling thread, but its JSON text is produced by
        // toString only when it is delivered.
        final ApiResponse2 response = new ApiResponse2();
        response.setRequestId(mRequestId);
        response.setData(resultJson);
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(200, mApiType, response.toString());
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(200, mApiType, response.toString());
                notifyFinish();
            }
        });
    }

    /**
     * The request id is taken from mParams first, then from mMultiParams, and otherwise is a
     * random UUID. For example, null mParams with a multi-param requestId of "" falls through to a
     * UUID. A non-String multi-param value makes the cast throw ClassCastException.
     */
    protected ApiRequest(ApiRequestBuilder builder) {
        mApiType = builder.mApiType;
        mResponseHandler = builder.mResponseHandler;
        mCallback = builder.mCallback;
        // The handler is bound to the shared looper with this object as its callback, so
        // handleMessage always runs on the request thread.
        mRequestHandler = new Handler(mRequestThread.getLooper(), this);
        mTimeout = builder.mTimeout;
        mParams = builder.mParams;
        mMultiParams = builder.mMultiParams;
        if (mParams != null && mParams.containsKey("requestId")) {
            mRequestId = mParams.get("requestId");
        } else if (mMultiParams != null && mMultiParams.containsKey("requestId")) {
            mRequestId = (String) mMultiParams.get("requestId");
        }
        if (mRequestId == null || TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }
        LogUtils.d(mLogTag, "request Timeout = " + mTimeout);
        mLogTag = this.getClass().getSimpleName();

        // The start time is taken at construction, not when start() is called.
        mTrackParams = new DataTrackParams.ApiRequestTrackEventParams();
        mTrackParams.setReqId(mRequestId);
        mTrackParams.setApiType(mApiType);
        mTrackParams.setStartTime(System.currentTimeMillis());
    }

    /**
     * Returns true only when the request is not cancelled, has a callback and has not finished.
     * Cancellation or a null callback ends the request through notifyFinish, so the listener and
     * tracking still run. An already finished request just returns false.
     */
    protected boolean checkContinue() {
        if (isCancel()) {
            LogUtils.d(mLogTag, "the request has been cancel, return!");
            notifyFinish();
            return false;
        }
        if (mCallback == null) {
            LogUtils.d(mLogTag, "callback is null, return!");
            notifyFinish();
            return false;
        }
        if (mHasFinish) {
            LogUtils.d(mLogTag, "the request has finished, return!");
            return false;
        }
        return true;
    }

    /**
     * 执行任务的地方
     */
    protected abstract void doWork() throws Exception;

    /**
     * Replaces any pending timeout with one that fires mTimeout + 10000 ms from now. For example,
     * a timeout of 5000 is moved to 15000 ms after this call. Unlike start(), this queues the
     * timeout even when mTimeout is 0.
     */
    protected void extendTimeout() {
        if (checkContinue()) {
            mRequestHandler.removeMessages(MSG_TIMEOUT);
            mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout + 10000);
            LogUtils.d("try to extend timeout");
        }
    }

    public int getApiType() {
        return mApiType;
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Returns true for every message, so the Handler does no further handling. MSG_START calls
     * checkContinue again because a cancel can arrive between start() and dispatch. Any exception
     * from doWork or onTimeout becomes error 600. Other message codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START:
                    if (checkContinue()) {
                        doWork();
                    }
                    break;

                case MSG_TIMEOUT:
                    onTimeout();
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
            notifyErrorCallback(600);
        }

        return true;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    /**
     * The direct path passes only the code and API type. The posted path also records the code in
     * the tracking params and passes the request id.
     */
    protected void notifyErrorCallback(final int errCode) {
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            mCallback.onAiResult(errCode, mApiType);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifyErrorCallback api = " + mApiType + ", requestId = " + mRequestId);
        mTrackParams.setErrorCode(errCode);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(errCode, mApiType, mRequestId);
                notifyFinish();
            }
        });
    }

    /**
     * The flag is set before onFinish and the listener run, so any checkContinue they cause sees
     * the request as finished. Removing all callbacks and messages drops a pending timeout or
     * start.
     */
    protected void notifyFinish() {
        if (!mHasFinish) {
            mHasFinish = true;
            onFinish();
            mRequestHandler.removeCallbacksAndMessages(null);
            if (mFinishListener != null) {
                mFinishListener.onFinish(this);
            }

            mTrackParams.setEndTime(System.currentTimeMillis());
            DataTrackerHelper.trackApiRequestEvent(mTrackParams.getMapParams());
        }
    }

    /**
     * Hook that setCancel calls right after it sets the cancel flag.
     */
    protected abstract void notifyRequestCancel();

    /**
     * Same delivery rules as the String variant, but the JSON is passed unchanged, without an
     * ApiResponse2 wrapper.
     */
    protected void notifySuccessCallbackNoRequestId(final String resultJson) {
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(200, mApiType, resultJson);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(200, mApiType, resultJson);
                notifyFinish();
            }
        });
    }

    protected abstract void onFinish();

    /**
     * 执行超时任务的地方
     */
    protected abstract void onTimeout();

    /**
     * Does not finish the request itself. The next checkContinue sees the flag and calls
     * notifyFinish.
     */
    public void setCancel() {
        mIsCancel = true;
        notifyRequestCancel();
    }

    public void setFinishListener(IRequestFinish mFinishListener) {
        this.mFinishListener = mFinishListener;
    }

    /**
     * The tracking params keep the id set in the constructor. Only later callbacks and
     * getRequestId see this new value.
     */
    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    /**
     * The timeout is queued first, and only when mTimeout is positive. Both messages go to the
     * same handler. AISdkInnerException maps to error 400; any other exception maps to error 600.
     */
    public void start() {
        try {
            if (checkContinue()) {
                if (mTimeout > 0) {
                    mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
                }
                mRequestHandler.sendEmptyMessage(MSG_START);
            }
        } catch (AISdkInnerException e) {
            notifyErrorCallback(400);
        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorCallback(600);
        }
    }

    /**
     * Called once, from notifyFinish, with the finishing request.
     */
    public interface IRequestFinish {
        void onFinish(ApiRequest request);
    }
}
