/*
 * Checked exception that carries an integer error code with an optional message or cause. Both
 * printStackTrace overrides write an "ErrorCode = n" line ahead of the standard trace.
 */
package com.vivo.security;

import java.io.PrintStream;
import java.io.PrintWriter;

public class JVQException extends Exception {
    private int mErrorCode = 0;

    public JVQException(String message, int errorcode) {
        super(message);
        this.mErrorCode = errorcode;
    }

    public JVQException(Throwable cause, int errorcode) {
        super(cause);
        this.mErrorCode = errorcode;
    }

    /**
     * Leaves the message and cause null, so only the code identifies the failure.
     */
    public JVQException(int errorcode) {
        this.mErrorCode = errorcode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }
}
