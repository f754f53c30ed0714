package com.mathworks.instutil;

import javax.swing.plaf.FontUIResource;

/**
 * The default font of the installer's windows, and sizes scaled to it.
 */
public interface FontHandler {

    FontUIResource getFont();

    /**
     * Scales a size meant for an 11-point font to the default font.
     */
    int getSize(int size);
}
