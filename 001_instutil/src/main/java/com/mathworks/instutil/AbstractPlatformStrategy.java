/*
 * Base for platform strategies that keeps the injected exception handler and logger in final
 * fields for subclasses and offers a helper for logging a launch command.
 */
package com.mathworks.instutil;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;

public abstract class AbstractPlatformStrategy implements PlatformSpecificStrategy {
    protected final ExceptionHandler exceptionHandler;
    protected final AppLogger appLogger;

    public AbstractPlatformStrategy(ExceptionHandler exceptionHandler, AppLogger appLogger) {
        this.exceptionHandler = exceptionHandler;
        this.appLogger = appLogger;
    }

    protected void logLaunchMATLABCommand(final String... command) {
        StringBuilder message = new StringBuilder();
        for (String parameter : command) {
            // Each part gets a trailing space, so the logged text ends in a space, and an empty
            // command logs only the prefix.
            message.append(parameter).append(" ");
        }
        appLogger.logMsg("Launch MATLAB Command: " + message.toString());
    }
}
