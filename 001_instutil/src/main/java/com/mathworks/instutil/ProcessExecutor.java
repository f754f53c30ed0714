/*
 * Declares how external processes are run with a bounded wait. Each executeWithTimeout overload
 * takes either an already started Process or a command array, with or without a timeout, and each
 * can throw TimeoutException. The start methods return the Process without waiting for it.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Starts external processes and waits for them with a timeout.
 */
public interface ProcessExecutor {

    int executeWithTimeout(Process process, String[] command, long timeout) throws IOException, TimeoutException;

    int executeWithTimeout(Process process, long timeout) throws IOException, TimeoutException;

    int executeWithTimeout(Process process) throws IOException, TimeoutException;

    int executeWithTimeout(String[] command) throws IOException, TimeoutException;

    int executeWithTimeout(String[] command, long timeout) throws IOException, TimeoutException;

    /**
     * The caller supplies the thread pool, so ExecutionException and InterruptedException from its
     * tasks reach the caller. The timeout here is given in milliseconds.
     */
    int runtimeExecWithTimeout(List<String> processDirs, String[] command, long timeoutMilliseconds, ExecutorService threadPool)
            throws TimeoutException, IOException, ExecutionException, InterruptedException;

    Process start(String[] command) throws IOException;

    /**
     * With a directory, the process starts there instead of in the current working directory.
     */
    Process start(String[] command, File directory) throws IOException;
}
