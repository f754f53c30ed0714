package com.mathworks.instutil.logging;

/**
 * AppLogger handles logging for the Installer application to a file, the
 * console, or STDOUT.
 *
 * Common log messages have to either be sent to the console or go to file and
 * if that fails to the console. However, errors need to go to the console. To
 * that end, each logger will create a console handler and a file handler
 * (initialization of the file handler does not always happen here). Because
 * some messages need to go to the console and not to the log file, messages
 * need buffering/storing such that messages can be stored and dumped to a file
 * when it's decided that it is safe to do so.
 * 
 *
 */
public class AppLoggerImpl extends AbstractAppLogger {

    /**
     * Constructs an <code>AppLogger</code> that includes the classpath
     * in the log header.
     */
    public AppLoggerImpl() {
    	// Passes true so the log header lists java.class.path. The log file defaults to
    	// getDefaultOutputLog in the temporary folder.
    	super (true);
    }  
}
