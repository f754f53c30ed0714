package com.mathworks.instutil;

/**
 * Strategy interface for platform-dependent code
 * 
 */
public interface PlatformSpecificStrategy {
    /**
     * Executes the platform-specific command(s)
     * 
     * @param cmd command(s) to execute
     */
    void executeCommand(String cmd, final String installFolder);
}
