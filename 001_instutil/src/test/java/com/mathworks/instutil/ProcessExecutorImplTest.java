/*
 * Runs real commands through ProcessExecutorImpl to check exit codes, timeouts, output collection
 * and PATH editing. Each test gets a new cached thread pool for the calls that take one, shut down
 * after the test so threads left from a timed-out process are interrupted. The timed tests need
 * sh, true and sleep on the PATH.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Test;

public class ProcessExecutorImplTest {

    private final ProcessExecutor executor = new ProcessExecutorImpl();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @After
    public void shutDown() {
        pool.shutdownNow();
    }

    @Test(timeout = 20000)
    public void startedProcessGivesItsExitCode() throws Exception {
        // The command writes to both streams and exits 3; executeWithTimeout returns that code
        // within the 10000 ms limit.
        assertEquals(3, executor.executeWithTimeout(executor.start(new String[] {"sh", "-c", "echo out; echo err >&2; exit 3"}), 10000));
        // runtimeExecWithTimeout runs true using the pool and returns its exit code, 0.
        assertEquals(0, executor.runtimeExecWithTimeout(Arrays.asList("/x"), new String[] {"true"}, 10000, pool));
    }

    @Test(timeout = 20000)
    public void aProcessPastItsTimeoutIsDestroyed() throws Exception {
        Process process = executor.start(new String[] {"sleep", "30"});
        try {
            // After 200 ms a TimeoutException is thrown whose message holds the command joined by
            // spaces in parentheses.
            executor.executeWithTimeout(process, new String[] {"sleep", "30"}, 200);
            throw new AssertionError("expected a timeout");
        } catch (TimeoutException expected) {
            assertTrue(expected.getMessage().contains("(sleep 30)"));
        }
        // The timeout must have destroyed the process, so waitFor returns at once instead of after
        // 30 s, and it must not leave the test thread interrupted.
        process.waitFor();
        assertTrue(!process.isAlive());
        assertTrue(!Thread.currentThread().isInterrupted());
        try {
            executor.runtimeExecWithTimeout(Arrays.asList("/x"), new String[] {"sleep", "30"}, 200, pool);
            throw new AssertionError("expected a timeout");
        } catch (TimeoutException expected) {
        }
    }

    @Test(timeout = 20000)
    public void outputLinesAreCollected() throws Exception {
        List<String> lines = ProcessExecutorImpl.executeTaskWithOutput(new String[] {"sh", "-c", "echo one; echo two >&2; echo three"}, pool);
        // Only standard output is collected, one entry per line; two went to standard error.
        assertEquals(Arrays.asList("one", "three"), lines);
    }

    @Test
    public void pathDirectoriesArePrependedOrAdded() {
        Map<String, String> env = new HashMap<String, String>();
        env.put("PATH", "/usr/bin");
        // The list is joined with semicolons and put before the existing PATH with another
        // semicolon: /a;/b and /usr/bin give /a;/b;/usr/bin.
        ProcessExecutorImpl.prependDirsToPath(ProcessExecutorImpl.convertPathListToString(Arrays.asList("/a", "/b")), env);
        assertEquals("/a;/b;/usr/bin", env.get("PATH"));

        Map<String, String> empty = new HashMap<String, String>();
        // With no PATH entry the value is stored as given, under the key Path.
        ProcessExecutorImpl.prependDirsToPath("/a;", empty);
        assertEquals("/a;", empty.get("Path"));
    }
}
