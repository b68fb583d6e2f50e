/*
 * Stand-in for the event-tracking SDK's crash hook (com.vivo.vcode.interf.exception.IExceptionHandler),
 * which no registry serves: receives an uncaught exception of the app's threads.
 */
package com.vivo.vcode.interf.exception;

public interface IExceptionHandler {
    void handle(Thread thread, Throwable throwable, boolean fatal);
}
