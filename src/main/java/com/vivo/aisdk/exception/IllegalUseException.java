/*
 * Unchecked error for SDK misuse that prefixes its message and skips stack-trace capture.
 */
package com.vivo.aisdk.exception;

public class IllegalUseException extends RuntimeException {
    public IllegalUseException(String message) {
        super("Illegal use for " + message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
