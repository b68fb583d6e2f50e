/*
 * Stand-in for the event-tracking SDK's crash-hook registry (R8 name com.vivo.vcode.impl.a.a_2), which no
 * registry serves: holds the one IExceptionHandler the SDK's core registers (a), returned by d().
 */
package com.vivo.vcode.impl.a;

import com.vivo.vcode.interf.exception.IExceptionHandler;

public final class a_2 {
    private static volatile IExceptionHandler sHandler;

    private a_2() {
    }

    public static void a(IExceptionHandler handler) {
        sHandler = handler;
    }

    /** The registered handler, or null when none is. */
    public static IExceptionHandler d() {
        return sHandler;
    }
}
