/*
 * Runs external processes and caps how long the caller waits for them to exit. Processes come from
 * a ProcessBuilder or from Runtime.exec, with a StreamGobbler started on each of stderr and
 * stdout. The wait is bounded either by a Timer that interrupts the calling thread or by a Future
 * awaited with a timeout on a supplied executor. On timeout the process is destroyed and a
 * TimeoutException naming the command is thrown. The remaining overloads fill in the default
 * timeout or working directory and forward to these paths.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of utilities for spawning external processes.
 * 
 * @see ProcessExecutor
 */
public class ProcessExecutorImpl implements ProcessExecutor {

    /**
     * Ten seconds, used by the overloads that take no timeout; both wait paths read timeouts as
     * milliseconds.
     */
    private static final long DEFAULT_TIMEOUT = 10000;

    public int executeWithTimeout(final Process process, final String[] cmdArray, final long timeout) throws
            IOException, TimeoutException {
        // A new Timer is made per call. Its thread fires InterruptScheduler once after timeout
        // milliseconds, and the finally block cancels it so that thread does not outlive the wait.
        final Timer timer = new Timer();
        final TimerTask interrupter = new InterruptScheduler(Thread.currentThread());
        timer.schedule(interrupter, timeout);

        int timedOutOrExceptionHappened = -1;
        try {
            ProcessExecutorImpl.gobbleStreams(process);
            final int exitCode = process.waitFor();
            timedOutOrExceptionHappened = exitCode;
            return exitCode;
        } catch (InterruptedException e) {
            // Any interrupt of the waiting thread lands here, from the timer or from elsewhere.
            // The process is destroyed and the interrupt is reported as a TimeoutException.
            process.destroy();
            // Joins the command with single spaces, so {"ls","-l"} gives "ls -l". A null array
            // leaves it empty, which gives "External process () did not return after 10000
            // milliseconds".
            String cmd = "";
            if (cmdArray != null){
                for (final String cmdStr : cmdArray){
                    if (cmd.length() > 0){
                        cmd = cmd.concat(" ");
                    }
                    cmd = cmd.concat(cmdStr);
                }
            }
            final TimeoutException te = new TimeoutException("External process (" + cmd +
                                                             ") did not return after " + timeout +
                                                             " milliseconds");
            te.initCause(e);
            throw te;
        } finally {
            timer.cancel();
        }
    }

    /**
     * Interrupts the thread captured at construction, which is the caller blocked in waitFor.
     */
    private static class InterruptScheduler extends TimerTask {
        InterruptScheduler(final Thread targetThread) {
            this.targetThread = targetThread;
        }

        private Thread targetThread = null;

        public void run() {
            targetThread.interrupt();
        }
    }

    /**
     * Waits on a Future instead of interrupting the caller. The exit is awaited on an executor
     * thread, and get with a timeout bounds the wait. A failure inside the task surfaces as
     * ExecutionException, and an interrupt of the caller as InterruptedException.
     */
    int executeWithTimeoutUsingFuture(final Process process, final String[] cmdArray, final long timeout,
            final ExecutorService executorService)
            throws ExecutionException, TimeoutException, InterruptedException{
        final Future<Integer> future;

        int timedOutOrExceptionHappened = -1;

        future = executorService.submit(new Callable<Integer>(){
            public Integer call()
                    throws InterruptedException{
                process.waitFor();
                return process.exitValue();
            }
        });

        try{
            gobbleStreams(process);
            final int exitCode = future.get(timeout, TimeUnit.MILLISECONDS);
            timedOutOrExceptionHappened = exitCode;
            return exitCode;
        }
        catch (final TimeoutException e){
            // Only a timeout from get reaches here. The process is destroyed and a new
            // TimeoutException carrying the command text keeps the original as its cause.
            process.destroy();
            String cmd = "";
            if (cmdArray != null){
                for (final String cmdStr : cmdArray){
                    if (cmd.length() > 0){
                        cmd = cmd.concat(" ");
                    }
                    cmd = cmd.concat(cmdStr);
                }
            }
            final TimeoutException te = new TimeoutException("External process (" + cmd +
                                                             ") did not return after " + timeout +
                                                             " milliseconds");
            te.initCause(e);
            throw te;
        }
        finally{
            // Runs on every exit path. cancel(true) interrupts the executor thread if it is still
            // blocked in waitFor, and has no effect if the task already finished.
            future.cancel(true);
        }
    }

    public int executeWithTimeout(final Process process, final long timeout) throws
            IOException, TimeoutException {
        return executeWithTimeout(process, null, timeout);
    }

    public int executeWithTimeout(final Process process) throws
            IOException, TimeoutException {
        return executeWithTimeout(process, DEFAULT_TIMEOUT);
    }

    public int executeWithTimeout(final String[] cmdArray, final File currentDir, final long timeout) throws
            IOException, TimeoutException {
        final Process process = start(cmdArray, currentDir);
        return executeWithTimeout(process, cmdArray, timeout);
    }

    public int executeWithTimeout(final String[] cmdArray, final File currentDir) throws
            IOException, TimeoutException {
        final Process process = start(cmdArray, currentDir);
        return executeWithTimeout(process, cmdArray, DEFAULT_TIMEOUT);
    }

    public int executeWithTimeout(final String[] cmdArray) throws
            IOException, TimeoutException {
        return executeWithTimeout(cmdArray, DEFAULT_TIMEOUT);
    }

    public int executeWithTimeout(final String[] cmdArray, final long timeout) throws
            IOException, TimeoutException {
        return executeWithTimeout(start(cmdArray), cmdArray, timeout);
    }

    public int runtimeExecWithTimeout(final String[] command,
                                      final long timeout,
                                      final ExecutorService executorService)
            throws TimeoutException, IOException, ExecutionException, InterruptedException {
        // Runtime.exec starts no gobblers itself; the future-based wait calls gobbleStreams before
        // waiting.
        final Process process = Runtime.getRuntime().exec(command);
        return executeWithTimeoutUsingFuture(process, command, timeout, executorService);
    }

    public Process start(final String[] cmdArray)
            throws IOException {
        return start(new ProcessBuilder(cmdArray));
    }

    public Process start(final String[] cmdArray, final File currentDir)
            throws IOException {
        return start(new ProcessBuilder(cmdArray).directory(currentDir));
    }

    /**
     * Every start overload ends here, so stderr and stdout get their StreamGobblers as soon as the
     * process exists.
     */
    private static Process start(final ProcessBuilder processBuilder)
            throws IOException {
        final Process process = processBuilder.start();
        gobbleStreams(process);
        return process;
    }

    private static void gobbleStreams(final Process process) {
        final StreamGobbler stdErrGobbler = new StreamGobbler(process.getErrorStream());
        final StreamGobbler stdOutGobbler = new StreamGobbler(process.getInputStream());
        stdErrGobbler.start();
        stdOutGobbler.start();
    }

    public Process start(final String[] cmdArray, final File currentDir, final SystemPath path) throws IOException {
        final ProcessBuilder processBuilder = new ProcessBuilder(cmdArray).directory(currentDir);
        final String expandedPath = path.getExpandedValue();
        // Path is overridden only when the SystemPath expands to a non-null value. Otherwise the
        // child gets the builder's copy of the current environment unchanged.
        if (expandedPath != null) {
            processBuilder.environment().put("Path", expandedPath);
        }
        return start(processBuilder);


    }
}
