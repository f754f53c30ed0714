/*
 * Launches MATLAB on Unix-like systems. It builds a bash command from the launcher under bin, logs
 * it, and starts it through the injected ProcessExecutor without waiting for it to finish. An
 * IOException from starting the process goes to the exception handler.
 */
package com.mathworks.instutil;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;

import java.io.File;
import java.io.IOException;

public final class UnixPlatformStrategy extends AbstractPlatformStrategy {
    private ProcessExecutor processExecutor;

    public UnixPlatformStrategy(ProcessExecutor processExecutor, ExceptionHandler exceptionHandler, AppLogger appLogger) {
        super(exceptionHandler, appLogger);
        this.processExecutor = processExecutor;
    }
    
    @Override
    public void executeCommand(String matlabRootDir, String envpCommand) {
        try {
            String matlabLauncherPath = matlabRootDir + File.separator + "bin" + File.separator + "matlab";
            String matlabCmd = "`\"$0\" -desktop $1 >& /dev/null &`";
            // Inside bash -c, $0 is bound to the launcher path and $1 to envpCommand, which a null
            // turns into "null". $1 is unquoted, so bash splits it into separate words. Output and
            // errors go to /dev/null, and & puts the launch in the background.
            String[] cmdArr = new String[] {"/usr/bin/env", "bash", "-c", matlabCmd, matlabLauncherPath, String.valueOf(envpCommand) };
            logLaunchMATLABCommand(cmdArr);
            processExecutor.start(cmdArr);
        }
        catch (IOException ioe) {
            exceptionHandler.handleException(ioe);
        }
    }
}
