package com.mathworks.instutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs external processes with a timeout. Every path drains the child's stdout and stderr, so
 * waiting on the child cannot stall because of a full pipe.
 */
public class ProcessExecutorImpl implements ProcessExecutor {
    
    /**
     * Default timeout in milliseconds: 60000 is 60 seconds.
     */
    private static final long DEFAULT_TIMEOUT = 60000;
    /**
     * Execute the provided Process with a timeout specified in milliseconds.
     * 
     * @see ProcessExecutor#executeWithTimeout(java.lang.Process,java.lang.String[],long)
     */
    @Override
    public int executeWithTimeout(Process process, String[] command, long timeout) throws IOException, TimeoutException {
        // The timer interrupts the calling thread once the timeout elapses. The interrupt surfaces
        // from waitFor as InterruptedException and is reported as a timeout. Any other interrupt
        // of the caller during the wait is reported the same way.
        Timer timer = new Timer();
        timer.schedule(new InterruptScheduler(Thread.currentThread()), timeout);
        try {
            gobbleStreams(process);// drain output so the process cannot block on full pipes
            return process.waitFor();
        } catch (InterruptedException e) {
            // The child is destroyed before the exception is built, so it does not outlive the
            // failed call.
            process.destroy();
            // Command words are joined with single spaces for the message. A null command gives
            // "External process ()".
            String commandString = "";
            if (command != null) {
                for (String comm : command) {
                    if (!commandString.isEmpty()) {
                        commandString = commandString.concat(" ");
                    }
                    commandString = commandString.concat(comm);
                }
            }
            TimeoutException timeoutException = new TimeoutException("External process (" + commandString + ") did not return after " + timeout
                    + " milliseconds");
            timeoutException.initCause(e);
            throw timeoutException;
        } finally {
            // Cancelling in finally stops a pending interrupt from firing on the caller after the
            // wait has ended. Timer.cancel also ends the timer's own thread.
            timer.cancel();
        }
    }
    
    /**
     * Waits for the process on the given pool and destroys it if it does not
     * finish within the timeout.
     */
    static int waitWithTimeoutUsingFuture(final Process process, String[] command, long timeout, ExecutorService pool)
            throws ExecutionException, TimeoutException, InterruptedException {
        // The wait runs on a pool thread so the caller can bound it with Future.get.
        Future<Integer> future = pool.submit(() -> {
            process.waitFor();
            return process.exitValue();
        });
        
        try {
            gobbleStreams(process);// drain output so the process cannot block on full pipes
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            process.destroy();
            String commandString = "";
            if (command != null) {
                for (String comm : command) {
                    if (!commandString.isEmpty()) {
                        commandString = commandString.concat(" ");
                    }
                    commandString = commandString.concat(comm);
                }
            }
            TimeoutException timeoutException = new TimeoutException("External process (" + commandString + ") did not return after " + timeout
                    + " milliseconds");
            timeoutException.initCause(e);
            throw timeoutException;
        } finally {
            // cancel(true) interrupts the pool thread if it is still blocked in waitFor. After a
            // normal return it has no effect.
            future.cancel(true);
        }
    }
    
    /**
     * Execute the provided Process with a timeout specified in milliseconds.
     * 
     * @see ProcessExecutor#executeWithTimeout(java.lang.Process,long)
     */
    @Override
    public int executeWithTimeout(Process process, long timeout) throws IOException, TimeoutException {
        return executeWithTimeout(process, null, timeout);
    }
    
    /**
     * Execute the provided Process with a default of 60 second timeout.
     * 
     * @see ProcessExecutor#executeWithTimeout(java.lang.Process)
     */
    @Override
    public int executeWithTimeout(Process process) throws IOException, TimeoutException {
        return executeWithTimeout(process, DEFAULT_TIMEOUT);
    }
    
    /**
     * Execute the ProcessBuilder created from the provided array of strings
     * with a default of 60 seconds timeout.
     * 
     * @see ProcessExecutor#executeWithTimeout(java.lang.String[])
     */
    @Override
    public int executeWithTimeout(String[] command) throws IOException, TimeoutException {
        return executeWithTimeout(command, DEFAULT_TIMEOUT);
    }
    
    /**
     * Execute the ProcessBuilder created from the provided array of strings
     * with a timeout specified in milliseconds.
     * 
     * @see ProcessExecutor#executeWithTimeout(java.lang.String[],long)
     */
    @Override
    public int executeWithTimeout(String[] command, long timeout) throws IOException, TimeoutException {
        return executeWithTimeout(start(command), command, timeout);
    }
    
    /**
     * @see ProcessExecutor#runtimeExecWithTimeout(java.util.List, java.lang.String[], long, java.util.concurrent.ExecutorService)
     */
    @Override
    public int runtimeExecWithTimeout(List<String> processDirs, String[] command, long timeoutMilliseconds, ExecutorService threadPool)
            throws TimeoutException, IOException, ExecutionException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        // The environment must be edited before start(), because the child receives it when it is
        // launched.
        prependDirsToPath(convertPathListToString(processDirs), processBuilder.environment());
        return waitWithTimeoutUsingFuture(processBuilder.start(), command, timeoutMilliseconds, threadPool);
    }

    /**
     * Convert a list of directories to a path string, each entry followed by ';'.
     * 
     * @param dirsToPrepend The list of directories to convert to a string
     * @return The converted path string
     */
    static String convertPathListToString(List<String> dirsToPrepend) {
        StringBuilder pathString = new StringBuilder();
        for (String dir : dirsToPrepend) {
            pathString.append(dir);
            pathString.append(';');
        }
        return pathString.toString();
    }

    /**
     * Prepends the given directories to the Path environment variable of a process (matched
     * case-insensitively), truncating the result to 2047 characters. If no Path variable
     * exists, one is added.
     *
     * @param dir The java.lang.String representing the directories to prepend to the Path environment
     *            variable.
     * @param env This is the key-value mapping for the process.
     */
    static void prependDirsToPath(final String dir, final Map<String, String> env) {
        final Set<String> keys = env.keySet();
        boolean found = false;
        // Every key equal to "Path" ignoring case is rewritten, so both "PATH" and "Path" get the
        // prefix. Replacing the value of an existing key leaves the key set unchanged, so putting
        // during the loop is allowed.
        for (final String key : keys) {
            if ("Path".equalsIgnoreCase(key)) {
                found = true;
                final StringBuilder envVar = new StringBuilder(dir);
                final String oldValue = env.get(key);
                if (oldValue != null) {
                    envVar.append(oldValue);
                }

                // The prepended directories come first, so the cut at 2047 characters drops
                // entries from the end of the old value.
                if (envVar.length() > 2047)
                {
                    envVar.setLength(2047);
                }

                env.put(key, envVar.toString());
            }// end if found path string
        }// end for

        // if no PATH was found then add one
        if (!found) {
            // A new variable holds only the prepended directories, including the trailing ';'.
            env.put("Path", dir);
        }
    }
    
    /** 
     * @see com.mathworks.instutil.ProcessExecutor#start(java.lang.String[])
     */
    @Override
    public Process start(String[] command) throws IOException {
        return start(new ProcessBuilder(command));
    }
    
    /** 
     * @see com.mathworks.instutil.ProcessExecutor#start(java.lang.String[], java.io.File)
     */
    @Override
    public Process start(String[] command, File directory) throws IOException {
        return start(new ProcessBuilder(command).directory(directory));
    }
        
    /**
     * Streams are drained right after start, so callers holding only the Process never leave the
     * child blocked on full output buffers.
     */
    private static Process start(ProcessBuilder processBuilder) throws IOException {
        Process process = processBuilder.start();
        gobbleStreams(process);
        return process;
    }

    /**
     * Starts stream gobbler threads that consume the process's stderr and stdout, so the
     * process does not block when its output buffers fill up.
     */
    private static void gobbleStreams(Process process) {
        StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());
        StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream());
        errorGobbler.start();
        outputGobbler.start();
    }

    /**
     * Timer task that interrupts the given thread, used to break a blocked waitFor.
     */
    private static class InterruptScheduler extends TimerTask {
        private Thread parent;
        
        InterruptScheduler(Thread parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.interrupt();
        }
    }
    
    public static List<String> executeTaskWithOutput(ProcessBuilder processBuilder, ExecutorService threadPool) throws IOException, TimeoutException, ExecutionException {
        return startProcess(processBuilder, threadPool);
    }
    
    public static List<String> executeTaskWithOutput(String[] command, ExecutorService threadPool) throws IOException, TimeoutException, ExecutionException {
        return startProcess(new ProcessBuilder(command), threadPool);
    }
    
    /**
     * Collects all stdout lines on a pool thread while stderr is drained separately. The whole run
     * is limited to 5000 milliseconds, whatever the caller expects.
     */
    private static List<String> startProcess(ProcessBuilder processBuilder, ExecutorService threadPool) throws IOException, TimeoutException, ExecutionException {
        Process process = processBuilder.start();
        // gobble error stream needed for preventing suspension of process
        StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());
        errorGobbler.start();
        Future<List<String>> future = threadPool.submit(() -> {
            List<String> lines = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    lines.add(line);
                }
                // waitFor runs only after stdout reaches end of stream. The exit code is not
                // returned.
                process.waitFor();
                return lines;
            }
        });
        List<String> result = new ArrayList<>();
        try {
            result.addAll(future.get(5000, TimeUnit.MILLISECONDS));
        }
        catch (TimeoutException | InterruptedException e) {
            process.destroy();
            String commandString = "";
            for (String comm : processBuilder.command()) {
                if (!commandString.isEmpty()) {
                    commandString = commandString.concat(" ");
                }
                commandString = commandString.concat(comm);
            }
            TimeoutException timeoutException = new TimeoutException("External process (" + commandString + ") did not return after " + 5000 + " milliseconds");
            timeoutException.initCause(e);
            throw timeoutException;
        }
        finally {
            // Interrupts the reader if it is still running. The process itself is destroyed only
            // in the catch above.
            future.cancel(true);
        }
        return result;
    }
}
