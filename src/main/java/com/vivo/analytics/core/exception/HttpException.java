/*
 * Builds checked exceptions for failed HTTP requests through static factories. Each factory stamps
 * a fixed numeric code, the request URL, a formatted message and, for some, a cause. The
 * constructors are private, so the factories are the only way to create one, and callers tell
 * failures apart by getCode().
 */
package com.vivo.analytics.core.exception;

import java.util.Locale;

public class HttpException extends Exception {
    /**
     * Fixed per factory, from 1 for an unavailable network up to 8 for errorOccurred; getCode is
     * the only accessor.
     */
    private final int code;
    /**
     * The URL as passed to the factory; the same value is also written into the message text.
     */
    private final String url;

    /** http请求时网络不可用 */
    public static HttpException networkUnavailable(String requestUrl) {
        // Locale.getDefault() only affects number formatting, and the %s URL is inserted as is, so
        // a null URL prints as "null".
        return new HttpException(1, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, network is unavailable!!! url: %s", requestUrl));
    }

    /** http请求时是非wifi网络 */
    public static HttpException notWifi(String requestUrl) {
        return new HttpException(2, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, network is available, but not is wifi!! url: %s", requestUrl));
    }

    /** http请求压缩数据异常 */
    public static HttpException compressFailed(String requestUrl, Throwable throwable) {
        return new HttpException(3, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, zip compress exception!! url: %s", requestUrl), throwable);
    }

    public static HttpException encryptFailed(String requestUrl, Throwable throwable) {
        return new HttpException(4, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, encrypt exception!! url: %s", requestUrl), throwable);
    }

    public static HttpException lengthChanged(String requestUrl, int beforeLength, int afterLength) {
        // No cause is attached. For example, beforeLength 120 and afterLength 96 produce "before
        // length: 120, after length: 96, url: ...".
        return new HttpException(5, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, before length: %d, after length: %d, url: %s. ",
                beforeLength, afterLength, requestUrl));
    }

    public static HttpException badHttpCode(String requestUrl, int httpCode, long useTime, Throwable throwable) {
        // httpCode and useTime appear only in the message text; getCode still returns 6 whatever
        // the HTTP status was.
        return new HttpException(6, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, httpCode: %d, useTime: %d ms, url: %s", httpCode, useTime, requestUrl), throwable);
    }

    public static HttpException ioFailed(String requestUrl, long useTime, Throwable throwable) {
        return new HttpException(7, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, has a IOException, useTime: %d ms, url: %s",
                useTime, requestUrl), throwable);
    }

    public static HttpException errorOccurred(String requestUrl, long useTime, Throwable throwable) {
        return new HttpException(8, requestUrl,
            String.format(Locale.getDefault(),
                "http request failed, has a Error, useTime: %d ms, url: %s",
                useTime, requestUrl), throwable);
    }

    private HttpException(int code, String requestUrl, String message) {
        // Passes an explicit null cause, so getCause() returns null, and a later initCause call
        // throws IllegalStateException as it does for any Throwable built with a cause argument.
        super(message, null);
        this.code = code;
        this.url = requestUrl;
    }

    private HttpException(int code, String requestUrl, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.url = requestUrl;
    }

    public int getCode() {
        return code;
    }
}
