/*
 * Holds one call's API type, callback, timeout, request id and positional data. It is also an
 * AISdkCallback that forwards onSuccess and onError to the wrapped callback and drops them when
 * there is none, so it can be given straight to a response converter.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;

public class Request implements AISdkCallback {
    protected int mApiType;
    protected Object[] mData;
    protected AISdkCallback mCallback;
    protected boolean mIsCancel;
    protected long mTimeout;
    protected String requestId;

    /**
     * Without an API type the request stores -1.
     */
    public Request(AISdkCallback<?> callback, long timeout, Object... data) {
        this(-1, callback, timeout, data);
    }

    public Object[] getData() {
        return mData;
    }


    public Request(int apiType, AISdkCallback<?> callback, long timeout, Object... data) {
        this.mApiType = apiType;
        this.mData = data;
        this.mCallback = callback;
        this.mTimeout = timeout;
    }

    /**
     * Returns the element at index only when it is an instance of classType, subclasses included.
     * Otherwise, or when data or classType is null or index is past the end, it returns null. For
     * example, with data {"a", 5}, getData(1, String.class) returns null. A negative index throws.
     */
    public <T> T getData(int index, Class<T> classType) {
        if (classType == null || mData == null || mData.length <= index) {
            return null;
        }
        Object o = mData[index];
        if (o != null && classType.isAssignableFrom(o.getClass())) {
            return (T) o;
        }
        return null;
    }

    public int getApiType() {
        return mApiType;
    }


    public AISdkCallback getCallback() {
        return mCallback;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    @Override
    public void onError(int errorCode) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onError(errorCode);
    }

    @Override
    public void onSuccess(Object varArgs) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onSuccess(varArgs);
    }

    /**
     * Only sets the flag. Nothing in this class reads it.
     */
    public void setCancel() {
        mIsCancel = true;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void timeout(long timeout) {
        this.mTimeout = timeout;
    }
}
