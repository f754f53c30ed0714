package com.mathworks.instutil;

/**
 * Strategy interface for platform-dependent code
 * 
 */
public interface PlatformSpecificStrategy {
    /**
     * Executes the platform-specific command(s)
     * 
     * @param matlabRootDir root folder of the MATLAB to launch
     * @param args arguments passed to the launched program
     */
    void executeCommand(String matlabRootDir, final String args);
}
