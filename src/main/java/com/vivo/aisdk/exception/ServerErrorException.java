/*
 * Unchecked server-error exception that prefixes its message and skips stack-trace capture by
 * overriding fillInStackTrace.
 */
package com.vivo.aisdk.exception;

/**
 * @Desc 服务端错误
 */
public class ServerErrorException extends RuntimeException {
    public ServerErrorException(String message) {
        super("Server error for " + message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
