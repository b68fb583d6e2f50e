/*
 * Stand-in for the AI SDK's result callback (com.vivo.aisdk.AISdkApiCallback), which no registry serves.
 */
package com.vivo.aisdk;

public interface AISdkApiCallback {
    /** A result of the SDK: the code (200 init done, 301 no access ...), a sub-code and any values. */
    void onAiResult(int code, int subCode, Object... values);
}
