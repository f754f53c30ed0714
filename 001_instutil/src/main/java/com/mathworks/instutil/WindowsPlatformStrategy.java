/*
 * Launches MATLAB on Windows by building the quoted path to bin\matlab.exe under the given root
 * and passing it, with the arguments, to a native WinSecurityUtil loaded from libDir. That helper
 * runs it as a standard user, and any failure goes to the inherited exception handler instead of
 * being thrown.
 */
package com.mathworks.instutil;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;

import java.io.File;

public final class WindowsPlatformStrategy extends AbstractPlatformStrategy {

    private final File libDir;
    
    public WindowsPlatformStrategy (final File libDir, final ExceptionHandler handler, final AppLogger logger) {
        super(handler, logger);
        this.libDir = libDir;
    }
    
    @Override
    public void executeCommand (String matlabRootDir, String args) {
        try {
            // The double quotes keep a root that contains spaces together as one path, for example
            // "C:\Program Files\X\bin\matlab.exe".
            String matlab = "\"" + matlabRootDir + File.separator + "bin" + File.separator + "matlab.exe\"";
            logLaunchMATLABCommand(matlab, args, matlabRootDir);
            final WinSecurityUtil winSecurityUtil = new WinSecurityUtil(libDir.getAbsolutePath());
            final boolean isSuccess = winSecurityUtil.runAsStdUser(matlab, args, matlabRootDir);

            // A false result from the native call is turned into a logged Exception, so callers
            // never see an error.
            if (!isSuccess) {
                exceptionHandler.logException(new Exception("Failure in command execution by windows shell"));
            }

        } catch (JNIException ex) {
            exceptionHandler.logException(ex);
        }
    }
}
