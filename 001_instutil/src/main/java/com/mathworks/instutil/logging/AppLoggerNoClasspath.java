package com.mathworks.instutil.logging;

/**
 * AppLogger that does not log the classpath of the JVM. 
 */
public class AppLoggerNoClasspath extends AbstractAppLogger {

    /**
     * Constructor
     * 
     */
    public AppLoggerNoClasspath() {

        // The header shows "Skipped" instead of the class path.
        super(false);

    }
    
    public AppLoggerNoClasspath(String logFile) {
        
        super(false, logFile);
    }
}
