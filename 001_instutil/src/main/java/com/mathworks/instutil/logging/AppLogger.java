package com.mathworks.instutil.logging;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging for the installer. Messages are held in memory until file or console logging is enabled,
 * then dumpStoredMessages writes them out. Implementations send every message to the shared logger
 * returned by getLogger.
 */
public interface AppLogger {

    /**
     * Enables file logging for this class.
     * 
     * @param fname
     *            the path of the file log file
     * @throws IOException
     */
    void enableFileLogging(String fname) throws IOException;

    /**
     * Enables file logging for this class.
     */
    void enableDefaultFileLogging();
    
    /**
     * Enables file logging to the specified log file if possible.  If not possible, defaults to 
     * default log file and logs this error to it.
     * @param logFile Log file to be used.
     */
    void enableLoggingToSpecifiedFile(String logFile);

    /**
     * Disables file logging for this class.
     */
    void disableFileLogging();

    /**
     * Checks if the file handler has been set up for this class.
     * 
     * @return a boolean
     */
    boolean isFileLoggingEnabled();

    /**
     * Enables logging to a console. Messages are shown only if they're of a
     * sufficient level to be shown on the console.
     */
    void enableConsoleLogging();

    /**
     * Messages sometimes need to be stored while the installer determines where
     * to write all of the messages. This is because the determination is made
     * that we can drop them in a file somewhere. In the meantime they are
     * stored in memory. This method dumps out those messages and should be
     * called as soon as we know that a file path is safe to use. Note that you
     * will have to reenable console logging if you want to continue logging to
     * the console.
     */
    void dumpStoredMessages();

    /**
     * Sets the log level.
     * 
     * @param level
     *            a {@link java.util.logging.Level Level} object
     */
    void setLevel(Level level) throws SecurityException;

    /**
     * Entry point for logging messages of Errors
     * 
     * @param msg
     *            the string to log
     * @param thrown
     *            exception caught for this error
     */
    void errorMsg(final String msg, final Throwable thrown);

    /**
     * Entry point for fine or debugging messages. Whether they appear depends on the level set
     * through setLevel, since the default INFO level hides them.
     */
    void debugMsg(String msg);
    
    /**
     * Entry point for logging messages. At this point the message will be
     * written to the appropriate place.
     * 
     * @param msg
     *            the string to be logged
     */
    void logMsg(String msg);

    /**
     * This method is a safe way of doing logging. If no file logging is
     * enabled, default file logging is enabled before the message is logged.
     * 
     * @param msg
     *            the string to be logged
     */
    void safeLogMsg(String msg);

    /**
     * Close out logging
     */
    void close();

    /**
     * @return the current logging location path
     */
    String getPath();

    /**
     * @return the java.util.logging.Logger
     */
    Logger getLogger();
    
    /**
     * @return the default output log.
     */
    String getDefaultOutputLog();
}
