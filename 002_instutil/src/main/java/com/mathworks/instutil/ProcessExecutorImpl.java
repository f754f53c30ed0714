package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class enables you to execute an external {@link
 * Process} with a timeout, either using a {@link Timer} or using
 * a {@link Future}.
 */
public class ProcessExecutorImpl implements ProcessExecutor {
    
    // value we use if client does not supply one.
    private static final long DEFAULT_TIMEOUT = 10000;
    
    /**
     * A timer interrupts the calling thread after timeoutMillis. The InterruptedException from
     * waitFor is turned into a TimeoutException, so an interrupt from elsewhere is also reported
     * as a timeout.
     */
    public int executeWithTimeout(Process process, 
                                    String[] strCommand, 
                                    long timeoutMillis) 
        throws IOException, TimeoutException {
      
        // A Timer owns its own thread; the cancel in finally lets that thread end.
        Timer t = new Timer();
        t.schedule(new InterruptScheduler(Thread.currentThread()), timeoutMillis);

        int exitValue = -1;
        try {
            // Output is drained so the child does not block writing into a full pipe.
            gobbleStreams(process);
            process.waitFor();
            exitValue = process.exitValue();
        } catch (InterruptedException e) {
            // The child is destroyed before throwing, so it is not left running after a timeout.
            process.destroy();
            TimeoutException te;
            // The command is joined with spaces for the message. A null command shows as "()".
            String strExec = "";
            if (strCommand != null) {
                for (String str : strCommand ) {
                    if (strExec.length() > 0) {
                        strExec = strExec.concat(" ");
                    }
                    strExec = strExec.concat(str);
                }
            } 
            te = new TimeoutException("External process (" + strExec
                                      + ") did not return after " + timeoutMillis + " milliseconds");
            // Keeps the interrupt as the cause.
            te.initCause(e);
            throw te;
        } finally {
            t.cancel();
        }
        return exitValue;
    }
    /**
     * Using Java Executor Framework that includes the use of java.util.concurrent.Future.
     * This method can execute a process using Runtime.getRuntime().exec(...)
     */
    int executeWithTimeoutUsingFuture(final Process process, 
                                      String[] strCommand, 
                                      long timeoutMillis,
                                      ExecutorService executor)
        throws ExecutionException, TimeoutException, InterruptedException {
        int exitValue = -1;

        // Define an object of type Future<Integer> that will be used to handle 
        // the results of the callback's work running on another thread. We use the
        // generic type Integer for the return value.
        Future<Integer> future = executor.submit(new Callable<Integer>() {
                public Integer call() throws InterruptedException {
                    process.waitFor();
                    return Integer.valueOf(process.exitValue());
                }
            });

        try {
            gobbleStreams(process);
            // gobbleStreams must run before the blocking get, or a chatty child could never
            // finish.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            process.destroy();
            TimeoutException te;
            String strExec = "";
            if (strCommand != null) {
                for (String str : strCommand ) {
                    if (strExec.length() > 0) {
                        strExec = strExec.concat(" ");
                    }
                    strExec = strExec.concat(str);
                }
            } 
            te = new TimeoutException("External process (" + strExec
                                      + ") did not return after " + timeoutMillis + " milliseconds");
            te.initCause(e);
            throw te;
        } finally {
            //cancel the Future whether we return, throw an exception or time out.
            future.cancel(true); //interrupt the thread involved.
        }
    }

    /**
     * Wait for the process with the given timeout in milliseconds.
     */
    public int executeWithTimeout(Process process, long timeoutMillis) 
        throws IOException, TimeoutException {
        return executeWithTimeout(process,null,timeoutMillis);  
    } 
    
    /**
     * Wait for the process.
     * The timeout value used will be DEFAULT_TIMEOUT milliseconds.
     */
    public int executeWithTimeout(Process process) 
        throws IOException, TimeoutException {
        return executeWithTimeout(process,DEFAULT_TIMEOUT);  
    } 

    /**
     * Execute the external command with the 
     * given directory with a specified timeout.
     */
    public int executeWithTimeout(String[] command, File workingDir, 
                                    long timeoutMillis) throws IOException, TimeoutException {
        // start() already begins draining the child's output streams.
        return executeWithTimeout(start(command,workingDir),command,timeoutMillis);
    }

    /**
     * Execute the external command with the 
     * given directory.  The timeout value used will be DEFAULT_TIMEOUT
     * milliseconds.
     */
    public int executeWithTimeout(String[] command, File workingDir) throws IOException, TimeoutException {
        return executeWithTimeout(start(command,workingDir),command,DEFAULT_TIMEOUT);
    }

    /**
     * Execute the external command.
     * The timeout value used will be DEFAULT_TIMEOUT milliseconds.
     */
    public int executeWithTimeout(String[] command) 
        throws IOException, TimeoutException {
        return executeWithTimeout(command,DEFAULT_TIMEOUT);
    } 

    /**
     * Execute the external command with a specified timeout.
     */
    public int executeWithTimeout(String[] command, long timeoutMillis) 
        throws IOException, TimeoutException  {
        return executeWithTimeout(start(command),command,timeoutMillis);
    } 

     /**
     * Calls the ExecutorService.submit() method to execute the external
     * command with a specified timeout. 
     */
     public int runtimeExecWithTimeout(String[] command, 
                                       long timeoutMillis, 
                                       ExecutorService exec)
        throws TimeoutException, IOException, ExecutionException, InterruptedException {
        // Runtime.exec does not go through start(), so draining happens inside
        // executeWithTimeoutUsingFuture.
        return executeWithTimeoutUsingFuture(Runtime.getRuntime().exec(command),command,timeoutMillis,exec);
    } 

    /**
     * Start the process using the specified 
     * command and return the Process object. 
     */
    public Process start(String[] command) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command);
        return start(pb);
    }

    /**
     * Start the process using the specified 
     * command and given directory. 
     */
    public Process start(String[] command, File workingDir) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command).directory(workingDir);
        return start(pb);
    }

    /**
     * Streams are drained right after start, so a child that writes output before being waited on
     * does not stall.
     */
    private static Process start(ProcessBuilder pb) throws IOException {
        Process p = pb.start();
        gobbleStreams(p);
        return p;
    }

    /**
     * Starts a separate StreamGobbler for stderr and for stdout on every call.
     */
    private static void gobbleStreams(Process process) {
        StreamGobbler stderr = new StreamGobbler(process.getErrorStream());
        StreamGobbler stdout = new StreamGobbler(process.getInputStream());
        stderr.start();
        stdout.start();
    }
    
    /**
     * Start the process using the specified 
     * command and given directory and System Path. 
     */
    public Process start(String[] command, File workingDir, SystemPath newSP) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command).directory(workingDir);
        Map<String, String> m = pb.environment();
        
        String sp = newSP.getValue();
        // A null path value leaves the inherited path variable unchanged for the child.
        if (sp != null) {
            m.put(SystemPath.PATH_KEY, sp);
        }
        return start(pb);
    }
    
    /**
     * This class interrupts a given Thread.
     */
    private static class InterruptScheduler extends TimerTask {
        private Thread target = null;
        InterruptScheduler(Thread target) {
            this.target = target;
        }
        public void run() { 
            target.interrupt(); 
        }
    }
}
