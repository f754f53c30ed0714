package com.mathworks.instutil;

/**
 * Properties of the display that the installer's windows are shown on.
 */
public interface DisplayProperties {

    /**
     * @return true if the current platform is set in high contrast, otherwise false.
     */
    boolean isHighContrast();
}
