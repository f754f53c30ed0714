/*
 * Extends Thread's uncaught-exception handler with methods to handle or only log a throwable, to
 * initialize, and to unwind and exit after one.
 */
package com.mathworks.instutil.wizard;

public interface ExceptionHandler extends Thread.UncaughtExceptionHandler {

    void handleException(Throwable throwable);
    void logException(Throwable th);

    void initialize();
    void handleException(final Throwable th, String callerName, String methodName);
    void unwindAndExit(Throwable th);

}
