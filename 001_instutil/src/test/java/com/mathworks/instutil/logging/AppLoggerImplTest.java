/*
 * Checks AppLoggerImpl and AppLoggerNoClasspath. Messages logged before a file is chosen are held
 * behind a header and written when file or console logging starts. An unusable log file falls back
 * to the default file, and then to the console. The tests also check the default file name. The
 * logger is kept in a field so that closeTheSharedLogger closes it after each test, even one whose
 * assertions fail.
 */
package com.mathworks.instutil.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppLoggerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppLogger logger;

    @After
    public void closeTheSharedLogger() {
        if (logger != null) {
            logger.close();
        }
    }

    private static String read(String path) throws IOException {
        // Decodes with the platform charset, which must match what the logger writes for the
        // contains checks to hold.
        return new String(Files.readAllBytes(new File(path).toPath()), Charset.defaultCharset());
    }

    @Test
    public void theBufferedHeaderIsWrittenWhenFileLoggingStarts() throws Exception {
        // The constructor argument is the default log file; nothing reaches it in this test
        // because logging is enabled to another file.
        logger = new AppLoggerNoClasspath(tmp.getRoot() + "/default.log");
        logger.logMsg("before the file");
        final String log = new File(tmp.getRoot(), "logs/install.log").getPath();
        // The logs folder does not exist yet, so enabling logging is expected to create it.
        logger.enableLoggingToSpecifiedFile(log);
        assertEquals(log, logger.getPath());
        assertTrue(logger.isFileLoggingEnabled());

        logger.logMsg("after the file");
        // The level starts at INFO, so this debug line is dropped; after setLevel(FINE) the next
        // one is kept.
        logger.debugMsg("hidden at INFO");
        // Expected as the message, a line separator, then the exception's toString.
        logger.errorMsg("copy failed", new IOException("disk full"));
        logger.setLevel(Level.FINE);
        logger.debugMsg("shown at FINE");
        logger.close();
        assertFalse(logger.isFileLoggingEnabled());

        final String text = read(log);
        // The header opens with a row of # marks. It holds the date, user name and current
        // directory, and "Java Class Path: Skipped" because this is the NoClasspath variant.
        assertTrue(text, text.startsWith("####"));
        assertTrue(text.contains("# Today's Date: "));
        assertTrue(text.contains("Java Class Path: Skipped"));
        assertTrue(text.contains("User Name: " + System.getProperty("user.name")));
        // The held message follows the header and comes before later messages, so the buffer is
        // written out in order.
        assertTrue(text.indexOf("Current Directory: ") < text.indexOf("before the file"));
        assertTrue(text.indexOf("before the file") < text.indexOf("after the file"));
        assertFalse(text.contains("hidden at INFO"));
        assertTrue(text.contains("copy failed" + System.lineSeparator() + "java.io.IOException: disk full"));
        assertTrue(text.contains("shown at FINE"));
        // the header is written once
        assertEquals(text.indexOf("Java Version: "), text.lastIndexOf("Java Version: "));
    }

    @Test
    public void defaultFileLoggingUsesTheBundleNameInTheTemporaryFolder() throws Exception {
        final String tmpdir = System.getProperty("java.io.tmpdir");
        // AppLoggerImpl takes its default folder from java.io.tmpdir, so the property is swapped
        // here and restored in finally.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        try {
            logger = new AppLoggerImpl();
            final String expected = new File(tmp.getRoot(), "instutil_" + System.getProperty("user.name") + ".log").getPath();
            assertEquals(expected, logger.getDefaultOutputLog());
            // With no file enabled, safeLogMsg is expected to start logging to the default file,
            // as getPath shows next.
            logger.safeLogMsg("safe");
            assertEquals(expected, logger.getPath());
            logger.close();
            final String text = read(expected);
            // AppLoggerImpl writes the real class path in its header, unlike AppLoggerNoClasspath.
            assertTrue(text.contains("Java Class Path: " + System.getProperty("java.class.path")));
            assertTrue(text.contains("safe"));
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    @Test
    public void aLogFileThatCannotBeCreatedFallsBackToTheDefaultFile() throws Exception {
        final File notAFolder = tmp.newFile("plain");
        final String fallback = new File(tmp.getRoot(), "default/install.log").getPath();
        logger = new AppLoggerNoClasspath(fallback);
        // notAFolder is a plain file, so no log can be made under it. The logger is expected to
        // switch to the default path given to its constructor.
        logger.enableLoggingToSpecifiedFile(notAFolder + "/install.log");
        assertEquals(fallback, logger.getPath());
        logger.logMsg("in the default file");
        logger.close();
        assertTrue(read(fallback).contains("in the default file"));
    }

    @Test
    public void whenNoFileCanBeCreatedTheErrorGoesToTheConsole() throws Exception {
        final File notAFolder = tmp.newFile("plain");
        // Both the requested file and the default file sit under a plain file, so neither can be
        // created.
        final String unusable = notAFolder + "/default.log";
        final PrintStream err = System.err;
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        // System.err is captured with autoflush and restored in finally, so later tests still
        // print to the real console.
        System.setErr(new PrintStream(console, true));
        try {
            logger = new AppLoggerNoClasspath(unusable);
            logger.enableLoggingToSpecifiedFile(notAFolder + "/install.log");
            logger.enableDefaultFileLogging();
        } finally {
            System.setErr(err);
        }
        final String text = console.toString();
        // Both expected messages name the default path, not install.log.
        assertTrue(text, text.contains("The default log file " + unusable + " could not be created: "));
        assertTrue(text, text.contains("The log file " + unusable + " could not be created: "));
        assertFalse(logger.isFileLoggingEnabled());
    }

    @Test
    public void consoleLoggingWritesToStandardOutAndReplaysTheHeaderOnce() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            logger = new AppLoggerNoClasspath(tmp.getRoot() + "/default.log");
            logger.enableConsoleLogging();
            // Called twice to check that the held header is replayed only once, which the single
            // "OS: " below confirms.
            logger.dumpStoredMessages();
            logger.dumpStoredMessages();
            logger.logMsg("to the console");
        } finally {
            System.setOut(out);
        }
        final String text = console.toString();
        // On the console the class path line keeps a space before the line separator.
        assertTrue(text, text.contains("Java Class Path: Skipped " + System.lineSeparator()));
        assertEquals(text.indexOf("OS: "), text.lastIndexOf("OS: "));
        // A message logged after console logging starts goes straight to standard out, ending with
        // the line separator.
        assertTrue(text.endsWith("to the console" + System.lineSeparator()));
    }
}
