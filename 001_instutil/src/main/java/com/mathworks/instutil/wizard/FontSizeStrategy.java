package com.mathworks.instutil.wizard;

import java.awt.Font;

/**
 * Chooses the point size to use for a base font.
 */
public interface FontSizeStrategy {
    float getSize(Font font);
}
