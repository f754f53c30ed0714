/*
 * Defines the callback surface a service job reports through: localized text, four log levels,
 * started/running/done progress, error, warning and exception reports, plus a client string,
 * logger, proxy tester and executor. It can also act as a thread's uncaught-exception handler.
 */
package com.mathworks.instutil.services;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public interface ServiceThreadView extends Thread.UncaughtExceptionHandler {
    String intlString(String key);

    void logInfo(String message);

    void logFine(String message);

    void logSevere(String message);

    void logWarning(String message);

    void serviceCallStarted(ServiceThread<?> thread, String title, String message);

    void serviceCallRunning();

    void serviceCallDone();

    void error(String title, String message);

    void warning(String title, String message);

    void exception(Throwable throwable, boolean flag);

    String getClientString();

    Logger getLogger();

    ProxyTester getProxyTester();

    ExecutorService getExecutor();
}
