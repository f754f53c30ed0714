/*
 * Implements ServiceThreadView for the service thread tests. It records errors, exceptions and
 * fine log lines in lists that are safe to share across threads, and counts started calls. It also
 * turns each serviceCallDone into a semaphore permit that assertDone waits for. Before starting a
 * thread, a test may replace the executor or proxy tester, or set cancelOnStart.
 */
package com.mathworks.instutil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * The caller's view as a test implements it: texts from the library's bundle, a single worker
 * thread, and a record of what the threads told it.
 */
class RecordingView implements ServiceThreadView {

    private final ResourceBundle bundle = ResourceBundle.getBundle("com.mathworks.instutil.resources.RES_instutil");

    /**
     * Copy-on-write lists, because the worker thread adds to them while the test thread reads.
     */
    final List<String> errors = new CopyOnWriteArrayList<>();
    final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    final List<String> fineLog = new CopyOnWriteArrayList<>();
    /**
     * Raised in serviceCallStarted; one test spins on it to know the call has begun.
     */
    final AtomicInteger started = new AtomicInteger();
    /**
     * Starts with no permits; each serviceCallDone adds one.
     */
    private final Semaphore done = new Semaphore(0);
    /**
     * One worker runs submitted tasks one at a time in order, so a task queued first holds back
     * the next.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    ProxyTester proxyTester;
    boolean cancelOnStart;

    /**
     * Waits for the calls of serviceCallDone() since the last wait (finish() releases the waiting
     * caller before it tells the view), and checks that there were no more.
     */
    void assertDone(int calls) throws InterruptedException {
        // Takes exactly calls permits within five seconds; the next check fails if more arrived.
        // For example, assertDone(1) after two serviceCallDone calls leaves one permit and fails.
        assertTrue(done.tryAcquire(calls, 5, TimeUnit.SECONDS));
        assertEquals(0, done.availablePermits());
    }

    public String intlString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key itself instead of an exception.
            return key;
        }
    }

    public void logInfo(String message) {
    }

    public void logFine(String message) {
        fineLog.add(message);
    }

    public void logSevere(String message) {
    }

    public void logWarning(String message) {
    }

    public void serviceCallStarted(ServiceThread<?> thread, String title, String message) {
        started.incrementAndGet();
        if (cancelOnStart) {
            // Cancels the thread as soon as the view hears of its call.
            thread.cancel();
        }
    }

    public void serviceCallRunning() {
    }

    public void serviceCallDone() {
        done.release();
    }

    public void error(String title, String message) {
        errors.add(title + ": " + message);
    }

    public void warning(String title, String message) {
    }

    public void exception(Throwable throwable, boolean fatal) {
        exceptions.add(throwable);
    }

    public String getClientString() {
        return "test-client";
    }

    public Logger getLogger() {
        return Logger.getLogger(RecordingView.class.getName());
    }

    public ProxyTester getProxyTester() {
        // Null until a test sets one.
        return proxyTester;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Exceptions uncaught on worker threads land in the same list as those passed to exception().
     */
    public void uncaughtException(Thread t, Throwable e) {
        exceptions.add(e);
    }
}
