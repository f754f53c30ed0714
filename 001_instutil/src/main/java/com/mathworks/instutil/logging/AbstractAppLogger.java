package com.mathworks.instutil.logging;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.InstutilResourceKeys;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

/**
 * AbstractAppLogger handles logging for the Installer application to a file,
 * the console, or STDOUT.
 *
 * Common log messages have to either be sent to the console or go to file and
 * if that fails to the console. However, errors need to go to the console. To
 * that end, each logger will create a console handler and a file handler
 * (initialization of the file handler does not always happen here). Because
 * some messages need to go to the console and not to the log file, messages
 * need buffering/storing such that messages can be stored and dumped to a file
 * when it's decided that it is safe to do so.
 * 
 */
public abstract class AbstractAppLogger implements AppLogger {

    /**
     * With INFO as the default, debugMsg output at FINE is dropped unless setLevel lowers the
     * level.
     */
    private static final Level DEFAULT_LEVEL =
        Level.INFO;

    /**
     * Logger.getLogger returns one shared instance per name, so every AbstractAppLogger adds its
     * handlers to the same logger.
     */
    protected Logger theJavaLogger; // our java.util.logging.Logger
    
    private FileHandler fileHandler = null; // our file Handler( the 'output
                                             // stream')

    private ConsoleHandler consoleHandler = null;

    // Buffers messages so they can be saved to the log file later
    private MemoryHandler memHandler = null;

    // Local stream that our in memory buffer dumps to. It can be easily flushed
    // to the output file stream later.
    private AppMemoryTarget localMemTarget = null;

    private String path; // the path of our output stream

    private String defaultLogFile;

    /**
     * Constructor
     * 
     */
    public AbstractAppLogger(final boolean includeClasspath) {

        // getDefaultOutputLog is called during construction, so an override runs before the
        // subclass's own fields are set.
        initLogger(includeClasspath, getDefaultOutputLog());

    }
    
    public AbstractAppLogger(final boolean includeClasspath, final String logFile) {
        
        initLogger(includeClasspath, logFile);
    }
    
    /**
     * Contains code for initialising this class.
     * 
     * @param includeClasspath
     *                      a boolean which, if true, will write out the class path for this JVM
     *                      to the log file as part of the header
     */
    private void initLogger(final boolean includeClasspath,
                           final String defaultLogFile) {
        theJavaLogger = Logger.getLogger("com.mathworks.instutil.logging"); // get
                                                                           // reference
                                                                           // to
                                                                           // java
                                                                           // logger

        configLogger(); // stores message in memory until we have something more
                        // durable

        printLogHeader(includeClasspath); // puts info about system in the header
                                          // of the log file

        this.defaultLogFile = defaultLogFile;        
    }
    
    /**
     * Runs before any file or console handler is attached, so these lines sit in the memory buffer
     * until dumpStoredMessages.
     */
    private void printLogHeader(final boolean includeClasspath) {

        logMsg("##################################################################");
        logMsg("#");
        logMsg("# Today's Date: ");
        logMsg(new Date().toString());
        logMsg("");
        logMsg("System Info");
        logMsg("OS: " + System.getProperty("os.name") + ' '
                + System.getProperty("os.version"));
        logMsg("Arch: " + System.getProperty("os.arch"));
        logMsg("Data Model: "
                + System.getProperty("sun.arch.data.model"));
        logMsg("Language: " + Locale.getDefault().getLanguage());
        logMsg("Java Vendor: " + System.getProperty("java.vendor"));
        logMsg("Java Home: " + System.getProperty("java.home"));
        logMsg("Java Version: " + System.getProperty("java.version"));
        logMsg("Java VM Name: " + System.getProperty("java.vm.name"));
        logMsg("Release Description: "
            + InstutilResourceKeys.INSTALLER_RELEASE_DESCRIPTION.getString());
        if (includeClasspath) {
            logMsg("Java Class Path: "
                    + System.getProperty("java.class.path"));
        } else {
            logMsg("Java Class Path: Skipped ");
        }
        logMsg("User Name: " + System.getProperty("user.name"));
        logMsg("Current Directory: " + System.getProperty("user.dir"));
    }

    /**
     * Sets up a file handler for logging to a specified file.
     * 
     * @param fname
     *            name of the file to log to
     * @throws IOException
     */
    @Override
    public synchronized void enableFileLogging(final String fname)
        throws IOException {

        // Set before the handler is built, so getPath reports this name even when FileHandler
        // throws.
        path = fname;
        // only handles creating a new log
        if (fileHandler != null) {
            fileHandler.close();
            theJavaLogger.removeHandler(fileHandler); // Removes the handler
                                                       // from singleton
        }
        // FileHandler throws IOException if the parent folder is missing, which is why
        // enableLoggingToSpecifiedFile creates it first.
        fileHandler = new FileHandler(path, 0, 1, true); // 0, 1 == limit, count
                                                         // == single file,
                                                         // append == true
        fileHandler.setLevel(DEFAULT_LEVEL);
        fileHandler.setFormatter(new AppLogFormatter());
        theJavaLogger.addHandler(fileHandler);

        // memory buffering is no longer needed
        theJavaLogger.removeHandler(memHandler);
        memHandler = null;
    }

    /**
     * Calling this method will log to the default log file.
     */
    @Override
    public synchronized void enableDefaultFileLogging() {
        enableLoggingToSpecifiedFile(defaultLogFile);        
    }
    
    @Override
    public synchronized void enableLoggingToSpecifiedFile(final String logFile) {
        final FileIO fio = new FileIO(new FilePermissionsUtil());
        try {
            // Made absolute so getParent is not null for a bare name such as "install.log".
            final String cleanPathFile = new File(logFile).getAbsolutePath();                        
            final File dirFile = new File(cleanPathFile);
            fio.mkdirs(dirFile.getParent());
            enableFileLogging(cleanPathFile);
            // The path that worked becomes the target for later enableDefaultFileLogging calls.
            defaultLogFile = cleanPathFile;
            dumpStoredMessages();
        } catch (final IOException fnfe) {
            // Could not create the log file, fall back to the default log file.

            if (!logFile.equalsIgnoreCase(defaultLogFile)) {
                try {
                    fio.mkdirs(new File(defaultLogFile).getParent());
                    enableFileLogging(defaultLogFile);
                    dumpStoredMessages();
                } catch (final IOException e) {
                    System.err
                        .println(InstutilResourceKeys.ERROR_CREATING_DEFAULT_OUTPUTFILE.
                                getString(defaultLogFile, e.getMessage()));
                }
            } else {
                // We were trying to write the the default log file, so just
                // report it to the console.
                System.err.println(InstutilResourceKeys.ERROR_CREATING_OUTPUTFILE.
                                   getString(logFile, fnfe.getMessage()));
            }
        }        
    }

    @Override
    public String getDefaultOutputLog() {
        // The default log goes in java.io.tmpdir, and its name is formatted with the user name so
        // each user gets a separate file.
        final String user = System.getProperty("user.name");
        final String fileName = InstutilResourceKeys.DEFAULT_LOG_FILE_NAME.getString(user);
        return new File(System.getProperty("java.io.tmpdir"),
                        fileName).getAbsolutePath();
    }
    
    @Override
    public synchronized void disableFileLogging() {
        if (fileHandler != null) {
            fileHandler.close();
        }
        // removeHandler ignores null. The field is kept, but isFileLoggingEnabled reads false once
        // the handler is removed.
        theJavaLogger.removeHandler(fileHandler);
    }

    /**
     * Checks if the file handler has been set up for this class.
     * 
     * @return a boolean
     */
    @Override
    public synchronized boolean isFileLoggingEnabled() {
        // Checks that the handler is registered rather than that the field is set, so it reads
        // false after disableFileLogging.
        final Handler[] h = theJavaLogger.getHandlers();

        if (h != null && h.length > 0) {
            for (final Handler element : h) {
                if ((element != null) && element.equals(fileHandler)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Enables logging to a console. Messages are shown only if they're of a
     * sufficient level to be shown on the console.
     */
    @Override
    public synchronized void enableConsoleLogging() {
        // fail safe, in case we previously used console
        if (consoleHandler != null) {
            // ConsoleHandler.close only flushes and leaves the process stream open.
            consoleHandler.close();
            theJavaLogger.removeHandler(consoleHandler);
        }
        // create a console handler with reference to std out
        consoleHandler = new StdOutConsoleHandler();
        consoleHandler.setLevel(DEFAULT_LEVEL);
        consoleHandler.setFormatter(new AppLogFormatter());
        theJavaLogger.addHandler(consoleHandler);

        // memory buffering is no longer needed
        theJavaLogger.removeHandler(memHandler);
        memHandler = null;
    }

    /**
     * Messages sometimes need to be stored while the installer determines where
     * to write all of the messages when the determination is made that we can
     * drop them in a file somewhere. In the meantime they are stored in memory.
     * This method dumps out those messages and should be called as soon as we
     * know that a file path is safe to use. Note that you will have to reenable
     * console logging if you want to continue logging to the console.
     */
    @Override
    public synchronized void dumpStoredMessages() {
        // Replays only after buffering has stopped. Otherwise logMsg would feed the replayed lines
        // straight back into the memory target.
        if (memHandler == null) {
            final String[] buffer = localMemTarget.popMessages();
            for (String message : buffer) {
                logMsg(message);
            }
        }
    }

    /**
     * Sets the log level.
     * 
     * @param level
     *            a {@link java.util.logging.Level Level} object
     */
    @Override
    public void setLevel(final Level level) throws SecurityException {
        // Applies only to handlers attached now. Handlers added later start at INFO.
        theJavaLogger.setLevel(level);
        final Handler[] h = theJavaLogger.getHandlers();
        for (Handler element : h) {
            element.setLevel(level);
        }
    }

    /**
     * This method is a safe way of doing logging. If no file logging is
     * enabled when a message is logged, this method will enable default file
     * logging, ensuring that all output is logged in one place.
     * 
     * @param msg
     *            the string to be logged
     */
    @Override
    public synchronized void safeLogMsg(final String msg) {
        // Check and enable run under the same lock, so two callers cannot both set up the default
        // file.
        if (!isFileLoggingEnabled()) {
            enableDefaultFileLogging();
        }
        logMsg(msg);
    }

    /**
     * Entry point for logging messages of "informational" level.
     * 
     * @param msg
     */
    @Override
    public void logMsg(final String msg) {
        logLevel(Level.INFO, msg);
    }
    
    /**
     * Entry point for logging messages of "fine/debugging" level.
     * 
     * @param msg
     */
    @Override
    public void debugMsg(final String msg) {
        logLevel(Level.FINE, msg);
    }
    
    /**
     * Entry point for logging messages of Errors
     * 
     * @param msg
     *            the string to log
     */
    @Override
    public final void errorMsg(final String msg, final Throwable thrown) {
        theJavaLogger.log(Level.SEVERE, msg, thrown);
    }

    /**
     * Logs a message and logs it at the specified level.
     * 
     * @param level
     *            the level to log at
     * @param msg
     *            the message to log
     */
    private void logLevel(final Level level, final String msg) {
        theJavaLogger.log(level, msg);
    }

    @Override
    public synchronized void close() {
        if (fileHandler != null) {
            fileHandler.close();
        }
        if (consoleHandler != null) {
            consoleHandler.close();
        }
        if (memHandler != null) {
            memHandler.close();
        }

        theJavaLogger.removeHandler(fileHandler);
        theJavaLogger.removeHandler(consoleHandler);
        theJavaLogger.removeHandler(memHandler);
    }

    @Override
    public synchronized String getPath() {
        return path;
    }

    /**
     * Helper method that configures the logger singleton.
     */
    private synchronized void configLogger() {

        // Without this, records would also reach the root logger's console handler on standard
        // error.
        theJavaLogger.setUseParentHandlers(false);
        theJavaLogger.setLevel(DEFAULT_LEVEL);

        // Disable filtering
        theJavaLogger.setFilter(null);

        // Create MemoryHandler
        localMemTarget = new AppMemoryTarget();
        localMemTarget.setFormatter(new AppLogFormatter());
        localMemTarget.setLevel(DEFAULT_LEVEL);
        // The push level is INFO, so each record at INFO or above is forwarded to localMemTarget
        // at once. The 1000-record ring holds only records below that level.
        memHandler = new MemoryHandler(localMemTarget, 1000, DEFAULT_LEVEL);
        memHandler.setFormatter(new AppLogFormatter());
        memHandler.setLevel(DEFAULT_LEVEL);
        theJavaLogger.addHandler(memHandler); // add memory handler to our Java
                                               // Logger
    }

    /**
     * Prevents cloning
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Always throws, so no second instance can share or re-add this logger's handlers.
        throw new CloneNotSupportedException();
    }

    @Override
    public Logger getLogger() {
        return theJavaLogger;
    }
    
    /**
     * ConsoleHandler extension to send output to System.out instead of the default
     * which is standard err.
     *
     */
    private static class StdOutConsoleHandler extends ConsoleHandler {
        StdOutConsoleHandler() {
                // Replaces the standard error stream that ConsoleHandler sets, so console output
                // goes to standard out.
                this.setOutputStream(System.out);
        }
    }
}
