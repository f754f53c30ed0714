package com.mathworks.instutil.wizard;

import java.awt.Font;

/**
 * Chinese, Japanese and Korean glyphs are hard to read below 12 points, so smaller fonts are
 * raised to 12. Larger fonts keep their size.
 */
public class CJKFontSize implements FontSizeStrategy {

    private static final float MINIMUM_CJK_FONT_SIZE = 12f;

    @Override
    public float getSize(Font font) {
        return Math.max(font.getSize2D(), MINIMUM_CJK_FONT_SIZE);
    }
}
