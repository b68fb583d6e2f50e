/*
 * Stand-in for the AI SDK's request callback (com.vivo.aisdk.base.AISdkCallback), which no registry
 * serves.
 */
package com.vivo.aisdk.base;

public interface AISdkCallback<T> {
    void onError(int errorCode);

    void onSuccess(Object result);
}
